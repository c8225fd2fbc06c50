/*
 * Shows a one-button notice dialog with a message; pressing the button dismisses it and then calls
 * OnPromptListener.positive. onCreate sets the text, the button and the outside-touch rule only
 * when a message was given.
 */
package ahu.husee.sidenum.myview;

import ahu.husee.sidenum.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PromptDialog extends Dialog {
	private OnPromptListener AlterListener;
	private String titlecontent;
	private String button = null;
	public  PromptDialog(Context context,String titlecontent,String button,int theme){
		super(context,theme);
		this.titlecontent = titlecontent;
		this.button = button;
	}
	public PromptDialog(Context context) {
		super(context);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_prompt_dialog);
		if (titlecontent!= null){
			//设置内容
			TextView tv_content = (TextView) findViewById(R.id.dialog_content);
			tv_content.setText(titlecontent);
			//设置肯定动作
			Button btn_positive = (Button) findViewById(R.id.btn_positive);
			// A null or empty label falls back to the action_positive string resource.
			if (button != null && !button.equals("")){
				btn_positive.setText(button);
			} else {
				btn_positive.setText(getContext().getResources().getString(R.string.action_positive));
			}
			btn_positive.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					dismiss();
					if (AlterListener != null){
						AlterListener.positive();
					}
				}});
			// Outside taps do not close the notice, so the button or the back key is needed.
			setCanceledOnTouchOutside(false);
		}
	}
	public void setPromptListener(OnPromptListener alterListener) {
		AlterListener = alterListener;
	}
	public OnPromptListener getPromptListener() {
		return AlterListener;
	}
	/**
	 * Single callback, fired after the button has dismissed the dialog.
	 */
	public interface OnPromptListener{
		public void positive();
	}
	
}
