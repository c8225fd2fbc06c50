/*
 * A themed dialog that shows the shared progress layout, set in onCreate. Its dismiss swallows the
 * IllegalArgumentException thrown when the window is already detached.
 */
package ahu.husee.sidenum.myview;

import ahu.husee.sidenum.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * 网络请求时显示的加载对话框（与RegistProgressDialog同一布局）。
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_progress_dialog);
	}

	/**
	 * 异步回调可能在Activity关闭后才调用，此时窗口已脱离，忽略异常
	 */
	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (IllegalArgumentException e) {
		}
	}
}
