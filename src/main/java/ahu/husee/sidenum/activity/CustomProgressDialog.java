/*
 * Behaves as a plain ProgressDialog: its only constructor passes the context straight to the
 * superclass.
 */
package ahu.husee.sidenum.activity;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 可在显示时更新提示文字的进度对话框（BaseActivityHlHx使用）。
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}
}
