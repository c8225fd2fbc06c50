/*
 * Drives a gesture-pattern screen that either checks the stored pattern before letting a new one
 * be set, or takes a new pattern straight away when none is stored. Each finished gesture reaches
 * one listener, which sends it to clearPW while hadpw is true and to resetPW otherwise. The field
 * times tracks the two-entry confirmation of a new pattern, and password holds the first entry
 * until the repeat is compared with it. Subclasses supply the title and the storage key through
 * getActivityTitle and getPWStroedLocation, and may override succeed to change what happens once a
 * confirmed pattern is saved.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.myview.GesturepwIndicator;
import ahu.husee.sidenum.myview.LocusPassWordView;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 设置安全手势密码
 */
public class SetGesturePWActivity extends BaseActivity{
	private LocusPassWordView lpwv;
	private GesturepwIndicator indicator;
	private boolean hadpw;
	/**
	 * Step of the new-pattern confirmation: 0 waits for the first entry and 1 waits for the
	 * repeat. It starts at -1 and is set to 0 when the screen begins in, or switches to,
	 * new-pattern mode.
	 */
	private int times = -1;
	private TextView tv_status;
	/**
	 * First entry of the new pattern, kept until the second entry is compared with it.
	 */
	private String password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setgesturepw);
		initLayout();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initLayout(){
		TextView title = (TextView)findViewById(R.id.tv_title);
		title.setText(getActivityTitle());
		tv_status = (TextView)findViewById(R.id.tv_inputpw_msg);
		indicator = (GesturepwIndicator)findViewById(R.id.view_indicator);
		lpwv = (LocusPassWordView)findViewById(R.id.mLocusPassWordView);
		lpwv.setStoreLocation(getPWStroedLocation());
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {
				// The indicator mirrors every drawn gesture, in both the verify mode and the
				// new-pattern mode.
				indicator.setPw(mPassword);
				if(hadpw){
					clearPW(mPassword);//重置或清除
				}else{
					resetPW(mPassword);//设置模式
				}
			}
		});
		// Picks the starting mode. With no stored pattern, the screen asks for a new one and times
		// is 0. Otherwise hadpw is true, so the next gesture is checked against the old pattern,
		// and times stays at -1 until that check passes.
		if(lpwv.isPasswordEmpty()){
			tv_status.setText(R.string.nav_input_newpw);
			times = 0;
			hadpw = false;
		}else{
			hadpw = true;
			tv_status.setText(R.string.nav_input_oldpw);
		}
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetGesturePWActivity.this.onBackPressed();
			}
		});
		
		findViewById(R.id.tv_forgetpw).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetGesturePWActivity.this,LoginAndRegistActivity.class);
				intent.putExtra("extralogin", 1);
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
				finish();
			}
		});
	}
	
	/**
	 * The base class returns an empty title and an empty storage key; subclasses override both.
	 */
	public String getActivityTitle(){
		return "";
	}
	
	public String getPWStroedLocation(){
		return "";
	}
	
	/**
	 * 完成密码设置模式的逻辑判断
	 * @param newpw
	 */
	private void resetPW(String newpw){
		// The first-entry and second-entry patterns must differ. When saving under either key, a
		// gesture equal to the pattern stored under the other key is rejected before the two-entry
		// steps begin. The fallback "f" is used only when the other key holds nothing.
		if(getPWStroedLocation()!=null&&getPWStroedLocation().equals("sysdatasecondgesturepw")){
			if(newpw.equals(mstore.getString("sysdatafirstgesturepw", "f"))){
				Toast("第二入口密码不可与手势密码相同,请重新输入！");
				lpwv.clearPassword();
				return;
			}
		}else if(getPWStroedLocation()!=null&&getPWStroedLocation().equals("sysdatafirstgesturepw")){
			if(newpw.equals(mstore.getString("sysdatasecondgesturepw", "f"))){
				Toast("手势密码不可与双入口密码相同,请重新输入！");
				lpwv.clearPassword();
				return;
			}
		}
		// Example: a first gesture with times at 0 is kept in password and times becomes 1. A
		// matching second gesture is saved and succeed runs. A different second gesture shows an
		// error and sets times back to 0, so both entries must be drawn again.
		if (times == 0) {
			password = newpw;
			lpwv.clearPassword();
			tv_status.setText(R.string.nav_input_newpw_re);
			times = 1;
		} else if (times == 1) {
			if (password == null) {
				times=0;
				tv_status.setText(R.string.nav_input_newpw);
			} else if (password.equals(newpw)) {
				lpwv.resetPassWord(newpw);
				Toast.makeText(this, R.string.nav_pw_succeed, Toast.LENGTH_LONG).show();
				succeed();
			} else {
				tv_status.setText(R.string.nav_input_newpw_re_error);
				lpwv.clearPassword();
				times = 0;
			}
		}else{
			times=0;
			tv_status.setText(R.string.nav_input_oldpw);
		}
	}
	
	/**
	 * Records that the gesture pattern is enabled, commits the change and closes the screen.
	 */
	protected void succeed(){
		mstore.putBoolean("syssetgesturepw", true);
		mstore.commit();
		this.finish();
	}
	
	/**
	 * 完成清除密码模式的逻辑判断
	 * @param old
	 */
	private void clearPW(String old){
		// A correct old pattern switches the screen to new-pattern mode: hadpw becomes false and
		// times becomes 0, so the next gesture goes to resetPW. A wrong pattern only clears the
		// drawing, and the screen stays in verify mode.
		if(lpwv.verifyPassword(old)){
			times = 0;
			lpwv.clearPassword();
			hadpw = false;
			tv_status.setText(R.string.nav_input_newpw);
			password = "";
			indicator.clear();
		}else{
			tv_status.setText(R.string.nav_pw_error);
			lpwv.clearPassword();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Plays the reverse slide animation for the exit, matching the forward slide used when
		// screens are opened.
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
