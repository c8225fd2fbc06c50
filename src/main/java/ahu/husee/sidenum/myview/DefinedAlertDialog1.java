/*
 * Presents a confirm dialog with a message, an optional title and two buttons, dismissing itself
 * and then reporting the choice to an Interface.OnAlterListener. Texts come from the constructors,
 * and onCreate fills the view_alert_dialog1 layout only when a message is present; with a null
 * message the layout appears unfilled and without click handlers. Because the handlers read the
 * listener field when clicked, setting it after show still works.
 */
package ahu.husee.sidenum.myview;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.other.Interface;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DefinedAlertDialog1 extends Dialog {
	private Interface.OnAlterListener AlterListener;
	private String titlecontent;
	private String title;
	private Button btn_nagative;
	private Button btn_positive;
	private String[] button = null;
	public  DefinedAlertDialog1(Context context,String titlecontent,String[] button,int theme){
		super(context,theme);
		this.titlecontent = titlecontent;
		this.button = button;
	}
	public DefinedAlertDialog1(Context context, String titlecontent, String title,String[] button,int theme) {
		super(context,theme);
		this.titlecontent = titlecontent;
		this.button = button;
		this.title = title;
	}
	public DefinedAlertDialog1(Context context) {
		super(context);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_alert_dialog1);
		if (titlecontent!= null){
			//设置标题
			TextView tv_title = (TextView) findViewById(R.id.title);
			// Only a non-empty title replaces the layout's own title text.
			if (title != null && !title.equals("")){
				tv_title.setText(title);
			}
			//设置内容
			TextView tv_content = (TextView) findViewById(R.id.dialog_content);
			tv_content.setText(titlecontent);
			//设置肯定动作
			btn_positive = (Button) findViewById(R.id.btn_positive);
			// Exactly two labels are required for custom text, index 0 positive and index 1
			// negative; any other length uses the action_positive and action_negative resources.
			if ((button != null && button.length == 2)){
				btn_positive.setText(button[0]);
			} else {
				btn_positive.setText(getContext().getResources().getString(R.string.action_positive));
			}
			btn_positive.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// The dialog is dismissed first, then the listener is notified.
					dismiss();
					if (AlterListener != null){
						AlterListener.positive();
					}
				}});
			//设置否定动作
			btn_nagative = (Button) findViewById(R.id.btn_nagative);
			if ((button != null && button.length == 2)){
				btn_nagative.setText(button[1]);
			} else {
				btn_nagative.setText(getContext().getResources().getString(R.string.action_negative));
			}
			btn_nagative.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					dismiss();
					if (AlterListener != null){
						AlterListener.nagative();
					}
				}});
			// Outside touches are ignored, so a button or the back key is needed to leave.
			setCanceledOnTouchOutside(false);
		}
	}
	public void setAlterListener(Interface.OnAlterListener alterListener) {
		AlterListener = alterListener;
	}
	public Interface.OnAlterListener getAlterListener() {
		return AlterListener;
	}
	
}
