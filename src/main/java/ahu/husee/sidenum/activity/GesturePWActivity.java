/*
 * Lock screen that checks a drawn gesture against one or two stored gesture passwords. The
 * "syssetgesturepw" and "syssettwoway" flags decide which are tried. Matching the first password
 * calls gotoMain, which either rebuilds NewMainActivity in a fresh task or just returns result 4,
 * depending on the "extratomain" extra. Matching the second opens VFace1Activity in a fresh task.
 * Back is ignored, so the screen is left only by a correct gesture or by "forgot password", which
 * goes to login.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.myview.LocusPassWordView;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

@SuppressLint("InlinedApi")
public class GesturePWActivity extends BaseActivity{

	private Toast toast;
	private LocusPassWordView lpwv;
	/**
	 * Set from the "extratomain" extra (default false). It decides whether success restarts the
	 * main task or only finishes this screen.
	 */
	private boolean tomain = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesturepw);
		tomain = this.getIntent().getBooleanExtra("extratomain", false);
		initLayout();
	}

	private void initLayout(){
		((TextView)findViewById(R.id.tv_title)).setText(R.string.nav_gesturepw);

		// Both flags are read once, when the layout is built. Changes made later are not seen
		// until the activity is created again.
		final boolean first = mstore.getBoolean("syssetgesturepw", false);
		final boolean second = mstore.getBoolean("syssettwoway", false);

		lpwv = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			public void onComplete(String mPassword) {
				// With both passwords set, the first is tried first. A gesture matching both keys
				// therefore always goes to main, never to VFace1Activity.
				if(first&&second){
					// The store location is switched before every verifyPassword call, so each
					// check runs against the intended key.
					lpwv.setStoreLocation("sysdatafirstgesturepw");
					if(lpwv.verifyPassword(mPassword)){
						lpwv.clearPassword();
						gotoMain();
					}else{
						lpwv.setStoreLocation("sysdatasecondgesturepw");
						if(lpwv.verifyPassword(mPassword)){
							showToast(getResources().getString(R.string.nav_pw_inputsucceed));
							lpwv.clearPassword();
							gotoJishiben();
						}else{
							showToast(getResources().getString(R.string.nav_pw_error));
							lpwv.clearPassword();
						}
					}
				}else if(first){
					lpwv.setStoreLocation("sysdatafirstgesturepw");
					if(lpwv.verifyPassword(mPassword)){
						lpwv.clearPassword();
						gotoMain();
					}else{
						showToast(getResources().getString(R.string.nav_pw_error));
						lpwv.clearPassword();
					}
				}else if(second){
					lpwv.setStoreLocation("sysdatasecondgesturepw");
					if(lpwv.verifyPassword(mPassword)){
						showToast(getResources().getString(R.string.nav_pw_inputsucceed));
						lpwv.clearPassword();
						gotoJishiben();
					}else{
						showToast(getResources().getString(R.string.nav_pw_error));
						lpwv.clearPassword();
					}
				}
			}
		});

		findViewById(R.id.tv_forgetpw).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(GesturePWActivity.this, LoginAndRegistActivity.class);
				intent.putExtra("extralogin", 1);
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
				// Finishes so the lock screen is not left under the login screen.
				finish();
			}
		});
	}
	private void gotoMain() {
		if (tomain) {
			Intent intent = new Intent(this, NewMainActivity.class);
			// NEW_TASK with CLEAR_TASK removes the existing activities, so back from the new
			// screen cannot return to this lock screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			// Both branches set result 4, so a caller that started this screen for a result gets
			// the same code either way.
			setResult(4);
			finish();
		} else {
			System.out.println("finish_gpw");
			setResult(4);
			finish();
		}
	}
	private void gotoJishiben() {
		Intent intent = new Intent(this, VFace1Activity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
	/**
	 * Reuses one Toast, so repeated wrong gestures replace the message instead of queuing several
	 * toasts.
	 */
	private void showToast(CharSequence message) {
		if (null == toast) {
			toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
		}
		toast.show();
	}
	/**
	 * Empty on purpose: the back key is swallowed so the lock cannot be skipped.
	 */
	public void onBackPressed(){
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
