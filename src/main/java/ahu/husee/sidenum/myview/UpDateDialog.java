/*
 * A themed two-button dialog that fills view_update_dialog with a message, an optional title and
 * button labels, and reports the choice to an Interface.OnAlterListener. Each button dismisses the
 * dialog first and then calls positive() or nagative() if a listener is set. The listener is read
 * at click time, so it may be set after the dialog is shown.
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

public class UpDateDialog extends Dialog {

	/**
	 * Labels as {positive, negative}. They are used only when there are exactly two entries;
	 * otherwise both buttons fall back to string resources.
	 */
	private String[] button;
	private Interface.OnAlterListener AlterListener;
	private String titlecontent;
	private Button btn_positive;
	private Button btn_nagative;
	private String title;

	public UpDateDialog(Context context, String titlecontent, String[] button,
			int theme) {
		super(context, theme);
		this.titlecontent = titlecontent;
		this.button = button;
	}

	public UpDateDialog(Context context, String titlecontent, String title,
			String[] button, int theme) {
		super(context, theme);
		this.titlecontent = titlecontent;
		this.button = button;
		this.title = title;
	}

	/**
	 * This constructor leaves titlecontent null, so onCreate sets only the layout, with no text
	 * and no button handlers.
	 */
	public UpDateDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_update_dialog);
		if (titlecontent != null) {
			TextView tv_title = (TextView) findViewById(R.id.title);
			// A null or empty title keeps whatever the layout already shows.
			if (title != null) {
				if (!title.equals("")) {
					tv_title.setText(title);
				}
			}

			TextView tv_content = (TextView) findViewById(R.id.dialog_content);
			tv_content.setText(titlecontent);
			btn_positive = (Button) findViewById(R.id.btn_positive);
			if (button != null && button.length == 2) {
				btn_positive.setText(button[0]);
			} else {
				btn_positive.setText(getContext().getResources().getString(
						R.string.action_positive));
			}
			btn_positive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					if (AlterListener != null)
						AlterListener.positive();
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
					if (AlterListener != null)
						AlterListener.nagative();
				}
			});
			// Only the outside-touch cancel is turned off here.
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
