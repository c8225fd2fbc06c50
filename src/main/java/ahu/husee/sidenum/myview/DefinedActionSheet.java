/*
 * Shows a dialog listing one button per supplied string under a title, each reporting its position
 * to an OnActionListener when clicked. The constructor stores the title and labels, and onCreate
 * builds the rows only when a title was given, putting a one-pixel divider above every button.
 * setShowCancel has to be called before the dialog is first created, because onCreate reads
 * showCancel once to choose between appending a cancel button and letting a tap on the background
 * view dismiss.
 */
package ahu.husee.sidenum.myview;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.util.StringUtil;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DefinedActionSheet extends Dialog {
	private String titlecontent;
	private String[] buttonStrs;
	private Button[] buttons;
	private LinearLayout contentLayout;
	private OnActionListener actionListener;
	private boolean showCancel = false;
	public DefinedActionSheet(Context context){
		super(context);
	}
	public DefinedActionSheet(Context context,String titlecontent,String[] button,int theme){
		super(context,theme);
		this.titlecontent = titlecontent;
		this.buttonStrs = button;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_action_sheet);
		// With a null title nothing below runs: no text, no buttons and no dismiss handler are
		// set, leaving the bare layout.
		if (titlecontent != null){
			TextView titleTextView = (TextView) findViewById(R.id.title);
			titleTextView.setText(titlecontent);
			contentLayout = (LinearLayout) findViewById(R.id.content);
			// A null or empty label array leaves only the title; this early return also skips both
			// the cancel button and the background handler.
			if (buttonStrs == null || buttonStrs.length == 0){
				return;
			}
			buttons = new Button[buttonStrs.length];
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams params_line = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
			
			for (int i=0; i < buttonStrs.length;i ++){
				buttons[i] = new Button(getContext());
				buttons[i].setText(buttonStrs[i]);
				buttons[i].setTextColor(getContext().getResources().getColor(R.color.text_action_sheet));
				// Padding is converted from 10 dp so spacing scales with screen density.
				int dp = StringUtil.Dp2Px(getContext(), 10f);
				buttons[i].setPadding(dp, dp, dp, dp);
				buttons[i].setBackgroundColor(getContext().getResources().getColor(R.color.none));
				buttons[i].setGravity(Gravity.CENTER_VERTICAL);
				// A final copy of i is captured so each listener reports its own position, e.g.
				// the third label calls onClick(2).
				final int index = i;
				buttons[i].setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						if (actionListener != null){
							actionListener.onClick(index);
						}
					}
					
				});
				// Each divider is added before its button, so n labels give n dividers and n
				// buttons alternating, starting with a divider.
				ImageView iv_line = new ImageView(getContext());
				iv_line.setBackgroundColor(getContext().getResources().getColor(R.color.dialog_line));
				contentLayout.addView(iv_line,params_line);
				contentLayout.addView(buttons[i], params);
			}
			if (showCancel){
				Button cancel = new Button(getContext());
				cancel.setText("取消");
				cancel.setPadding(10, 10, 10, 10);
				cancel.setTextColor(getContext().getResources().getColor(R.color.red));
				cancel.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
				contentLayout.addView(cancel,params);
			} else {
				// Without a cancel button, tapping the layout's background view is the way offered
				// to close the sheet.
				findViewById(R.id.background).setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			}
			
		}
	}
	public interface OnActionListener{
		public void onClick(int i);
	}
	public OnActionListener getOnActionListener() {
		return actionListener;
	}
	public void setOnActionListener(OnActionListener actionListener) {
		this.actionListener = actionListener;
	}
	public boolean isShowCancel() {
		return showCancel;
	}
	public void setShowCancel(boolean showCancel) {
		this.showCancel = showCancel;
	}
	
}
