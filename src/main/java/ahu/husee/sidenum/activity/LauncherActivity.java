/*
 * Splash screen that waits 400 ms on a Timer, then starts NewMainActivity and finishes itself with
 * result 2. It also reads the "syssetfirstin" flag from the "first_pref" preferences into
 * isFirstIn. checkPermission runs an async contacts query and logs a denial when the result list
 * is null.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.localdata.ContactAsyncQueryHandler;
import ahu.husee.sidenum.model.ContactModel;
import ahu.husee.sidenum.store.SharedStore;
import ahu.husee.sidenum.util.ContactUtil;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LauncherActivity extends BaseActivity {
	private boolean isFirstIn ;
	public SharedStore  mStore;
	public Intent updateIntent;

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		mStore = new SharedStore(this);
		// The flag defaults to true when the key is absent, as on a fresh install.
		isFirstIn = getSharedPreferences("first_pref", MODE_PRIVATE).getBoolean("syssetfirstin", true);
		delayToMain();

	}

	private void delayToMain(){
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				// run() executes on the Timer's background thread, not the main thread, so tomain
				// starts the next activity from there.
				tomain();
			}
		}, 400);
	}

	private void tomain(){
		Log.i("LPP", "tomain");
		Intent main = new Intent(this, NewMainActivity.class);
		startActivity(main);
		setResult(2);
		finish();
		overridePendingTransition(-1,-1);
	}

	/**
	 * 查询系统联系人，结果为空时视为没有读取权限
	 */
	private void checkPermission() {
		ContactAsyncQueryHandler asyncQuery = new ContactAsyncQueryHandler(
				getContentResolver());
		asyncQuery.setQueryEndListener(new ContactAsyncQueryHandler.OnQueryEndListener() {

			@Override
			public void onQueryEnd(List<ContactModel> list) {
				if (list == null) {
					System.out.println("权限拒绝-------------");
				}
			}
		});
		// Token 0, no cookie, no selection or selection arguments. The results are ordered by
		// ContactUtil.sorted_key_up().
		asyncQuery.startQuery(
				0,
				null,
				ContactUtil.contactsUri(),
				ContactUtil.getGroupedContactsProjection(), null,
				null, ContactUtil.sorted_key_up());
	}

	public void onDestroy(){
		super.onDestroy();
	}

	/**
	 * Empty, so the back key cannot cancel the splash during the delay.
	 */
	public void onBackPressed(){

	}
}
