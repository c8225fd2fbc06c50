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
import android.widget.TextView;

/**
 * 登录/注册：extra "extralogin" 为1(或没有)打开登录，为2打开注册。
 * 注册完成(广播"RegistFinishActivity")后关闭。
 */
public class LoginAndRegistActivity extends BaseSLFragmentActivity {

	public interface LoginIsSuccessListener {
		void setLoginStates(int state);
	}

	private TextView tv_login, tv_regist;
	private MyReceiver receiver;
	// 登录成功后页面自己关闭本界面，调用者回来时重新读取SharedStore
	private LoginIsSuccessListener listener = new LoginIsSuccessListener() {
		@Override
		public void setLoginStates(int state) {
			println("LoginStates:" + state);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// FragmentLogin/FragmentRegist没有无参构造，不恢复旧的Fragment，每次新建
		super.onCreate(null);
		setContentView(R.layout.activity_login_regist);
		setTitles(R.string.app_name);
		setback(1);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_regist = (TextView) findViewById(R.id.tv_regist);
		tv_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickIndex(1);
			}
		});
		tv_regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickIndex(2);
			}
		});
		onClickIndex(getIntent().getIntExtra("extralogin", 1));

		receiver = new MyReceiver();
		registerReceiver(receiver, new IntentFilter("RegistFinishActivity"));
	}

	// 1登录，2注册
	private void onClickIndex(int index) {
		tv_login.setSelected(index != 2);
		tv_regist.setSelected(index == 2);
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
			if ("RegistFinishActivity".equals(intent.getAction())
					&& intent.getStringExtra("LoginStates") != null) {
				finish();
			}
		}
	}
}
