/*
 * Screen for picking a trial number before registering. The base class lists numbers through
 * requestArrayModel, and chooseNumber confirms the choice in a dialog, then opens RegistActivity
 * with the number's id and text. A broadcast receiver lets registration close this screen when it
 * finishes with a login state.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.ArrayModel;
import ahu.husee.sidenum.model.TrialNumber;
import ahu.husee.sidenum.uiview.CustomDialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.umeng.socialize.utils.Log;

public class BeforeRegistChooseVNActivity extends
		BaseChooseTrialVNActivity {
	@Override
	protected void chooseNumber(final TrialNumber vn) {
		// The dialog is rebuilt for each choice and shown before its listener is attached; the
		// positive button passes vn.id as virnumberid and vn.number as virnumber.
		netDialog = new CustomDialog(BeforeRegistChooseVNActivity.this,
				getResources().getString(R.string.action_pull_over),
				"领取小号成功", new String[] { "确定", "以后再说" }, R.style.FullDialog);
		netDialog.show();
		netDialog.setAlterListener(new CustomDialog.OnAlterBackListener() {

			@Override
			public void positive() {
				Intent intent = new Intent(BeforeRegistChooseVNActivity.this,
						RegistActivity.class);
				Log.e("BeforeRegistChooseVNActivity",
						"BeforeRegistChooseVNActivity" + vn.toString());
				intent.putExtra("virnumberid", vn.id);
				intent.putExtra("virnumber", vn.number);
				BeforeRegistChooseVNActivity.this.startActivity(intent);
			}

			@Override
			public void nagative() {
				netDialog.dismiss();
			}
		});
	}

	@Override
	protected ArrayModel requestArrayModel(String sort, String citycode) {
		// Fetches one page of normal numbers for the given sort and city code, using pagesize from
		// the base class.
		return data.TakeNormalNumbersHTTP("token", pagesize, sort, citycode);
	}

	// 对话框
	private CustomDialog netDialog;

	@Override
	public void onResume() {
		super.onResume();
		// A fresh receiver is registered on every resume, in place of the one before; it stays
		// registered while registration runs on top, until it handles a broadcast or onDestroy.
		if (receiver != null)
			unregisterReceiver(receiver);
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("RegistFinishActivity");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	private MyReceiver receiver;

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver unregisters itself and clears the field so that onResume and onDestroy
			// skip it; unregistering a receiver twice throws IllegalArgumentException.
			context.unregisterReceiver(this);
			receiver = null;
			String action = intent.getAction();
			if ("RegistFinishActivity".equals(action)) {
				String loginStates = intent.getStringExtra("LoginStates");
				// The screen closes only when the broadcast carries a LoginStates extra. Without
				// that extra the screen stays, and no receiver is registered until the next
				// resume.
				if (loginStates != null) {

					finish();
				}
			}
		}
	}
}
