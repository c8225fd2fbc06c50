/*
 * Confirmation dialog with a message, an optional title and two buttons, whose labels come from
 * the caller or from string resources. Each button dismisses the dialog and then calls the
 * matching method on the registered OnAlterBackListener, if one is set.
 */
package ahu.husee.sidenum.uiview;

import ahu.husee.sidenum.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 自定义对话框样式
 * 
 * 
 */
public class CustomDialog extends Dialog {

	private String[] button;
	private Button btn_positive;
	private Button btn_nagative;
	private String titlecontent;
	private String title;
	private OnAlterBackListener AlterListener;

	/**
	 * Leaves titlecontent null, so onCreate only sets the layout and wires no buttons.
	 */
	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, String titlecontent, String[] button,
			int theme) {
		super(context, theme);
		this.titlecontent = titlecontent;
		this.button = button;
	}

	public CustomDialog(Context context, String titlecontent, String title,
			String[] button, int theme) {
		super(context, theme);
		this.titlecontent = titlecontent;
		this.button = button;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog_view_1);
		// Without content the method stops here: the buttons keep their layout text, get no
		// listeners, and setCanceledOnTouchOutside(false) is never applied.
		if (titlecontent == null) {
			return;
		}
		TextView tv_title = (TextView) findViewById(R.id.title);
		// A null or empty title keeps the layout's default title.
		if (title != null && !title.equals("")) {
			tv_title.setText(title);
		}
		TextView tv_content = (TextView) findViewById(R.id.dialog_content);
		tv_content.setText(titlecontent);
		btn_positive = (Button) findViewById(R.id.btn_positive);
		// Caller labels are used only when exactly two are given, positive first and negative
		// second; any other length uses both defaults.
		if (button != null && button.length == 2) {
			btn_positive.setText(button[0]);
		} else {
			btn_positive.setText(getContext().getResources().getString(
					R.string.action_positive));
		}
		btn_positive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs.
				dismiss();
				if (AlterListener != null) {
					AlterListener.positive();
				}
			}
		});
		btn_nagative = (Button) findViewById(R.id.btn_nagative);
		if (button != null && button.length == 2) {
			btn_nagative.setText(button[1]);
		} else {
			btn_nagative.setText(getContext().getResources().getString(
					R.string.action_negative));
		}
		btn_nagative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (AlterListener != null) {
					AlterListener.nagative();
				}
			}
		});
		this.setCanceledOnTouchOutside(false);
	}

	public void setAlterListener(OnAlterBackListener alterListener) {
		AlterListener = alterListener;
	}

	public OnAlterBackListener getAlterListener() {
		return AlterListener;
	}

	public interface OnAlterBackListener {
		void positive();

		void nagative();
	}
}
