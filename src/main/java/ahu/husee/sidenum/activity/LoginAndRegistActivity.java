/*
 * Hosts either the login or the registration fragment in fl_container and swaps them when one of
 * the two tab labels is tapped. It closes itself when a matching broadcast arrives. Every fragment
 * it creates gets the same listener, whose callback does nothing. The receiver registered in
 * onCreate is unregistered in onDestroy, so the two calls must stay paired.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.fragment.FragmentLogin;
import ahu.husee.sidenum.fragment.FragmentRegist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

/**
 * 登录/注册：extra "extralogin" 为1(或没有)打开登录，为2打开注册。
 * 注册完成(广播"RegistFinishActivity")后关闭。
 */
public class LoginAndRegistActivity extends BaseSLFragmentActivity {

	public interface LoginIsSuccessListener {
		void setLoginStates(int state);
	}

	private MyReceiver receiver;
	// 登录成功后页面自己关闭本界面，调用者回来时重新读取SharedStore
	private LoginIsSuccessListener listener = new LoginIsSuccessListener() {
		@Override
		public void setLoginStates(int state) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// FragmentLogin/FragmentRegist没有无参构造，不恢复旧的Fragment，每次新建
		super.onCreate(null);
		setContentView(R.layout.activity_login_regist);
		setTitles(R.string.app_name);
		setback(1);
		View.OnClickListener tab = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any clicked view other than tv_regist, in practice tv_login, maps to 1, which is
				// login.
				onClickIndex(v.getId() == R.id.tv_regist ? 2 : 1);
			}
		};
		findViewById(R.id.tv_login).setOnClickListener(tab);
		findViewById(R.id.tv_regist).setOnClickListener(tab);
		// The extra defaults to 1, and any value other than 2 opens login.
		onClickIndex(getIntent().getIntExtra("extralogin", 1));

		receiver = new MyReceiver();
		registerReceiver(receiver, new IntentFilter("RegistFinishActivity"));
	}

	// 1登录，2注册
	private void onClickIndex(int index) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_container, index == 2 ? new FragmentRegist(listener) : new FragmentLogin(listener))
				.commit();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a broadcast that carries a LoginStates string closes the screen; one without it
			// is ignored.
			if (intent.getStringExtra("LoginStates") != null)
				finish();
		}
	}
}
