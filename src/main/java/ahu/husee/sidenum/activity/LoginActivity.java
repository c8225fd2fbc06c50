/*
 * Password login screen. It checks the phone and password locally, then calls ActionUtil.Login
 * behind a progress dialog. The reply is handled by the passBack listener registered in
 * initLayout. On success it stores encodeType "1", broadcasts "RegistFinishActivity" with
 * LoginStates "1", sends a ReLogin("Login") request and closes. On failure it shows the server's
 * errorInfo, or a generic failure message when there is no reply. Other buttons open
 * verification-code login and registration, both of which replace this screen, and password setup,
 * which sits on top of it.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.model.User;
import ahu.husee.sidenum.myview.ProgressDialog;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.net.ErrorCode;
import ahu.husee.sidenum.other.Interface;
import ahu.husee.sidenum.store.SharedStore;
import ahu.husee.sidenum.util.PhoneUtil;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LoginActivity extends BaseSLActivity {
	private EditText et_phone, et_pw;
	private ActionUtil actionUtil;
	/**
	 * usernameString keeps the normalized phone passed to Land, so the success handler can copy it
	 * onto the returned user.
	 */
	private String  pw,usernameString;
	private ProgressDialog progress;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		// Hides the action bar before the layout is set; TargetApi marks this as a Honeycomb (API
		// 11) call.
		actionBar.hide();
		setContentView(R.layout.activity_login);
		setTitles(R.string.app_name);
		initLayout();
	}
	private void initLayout() {
		actionUtil = new ActionUtil(this);
		progress = new ProgressDialog(this, R.style.FullDialog);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_phone.requestFocus();

		// Pre-fills the phone field through PhoneUtil before the user types.
		PhoneUtil.getCashPhone(et_phone,this);
		et_pw = (EditText) findViewById(R.id.et_pw);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String phone = et_phone.getText().toString().trim();
				pw = et_pw.getText().toString().trim();
				// Length is checked on the number without "+86", so it needs 11 digits either way.
				phone =  PhoneUtil.getPhone(phone);
				System.out.println("phone:"+phone);
				if(phone==null||phone.replace("+86","").length()<11){
					Toast(getResources().getString(R.string.toast_error_phone));
				}else{
					// The number is sent without the "+86" prefix. For example, "+86" followed by
					// 11 digits is sent as the bare 11 digits.
					phone = phone .replace("+86","");
					// The password is trimmed first, so "abc12 " counts as 5 characters and is
					// rejected.
					if(pw==null||pw.length()<6){
						Toast(getResources().getString(R.string.toast_error_pw));
					}else{
						Land(phone , pw);
					}
				}
			}
		});
		findViewById(R.id.btn_login_vf).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, LoginVFActivity.class);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.btn_set_password).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, SetPWActivity.class);
				startActivity(intent);
			}
		});


		// Registered once, before any Land call. The same actionUtil is reused for every attempt,
		// so each reply comes back here.
		actionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
			@Override
			public void passBack(BaseModel obj) {
				// No reply object counts as a failed login. Every branch dismisses the progress
				// dialog, so it never stays on screen.
				if(obj==null){
					Toast(getResources().getString(R.string.nav_login_fail));
					progress.dismiss();
				}else{
					// The cast comes before the errorCode check, so any non-null reply is expected
					// to be a User.
					User user  = (User) obj;
					if(obj.errorCode!=null&&obj.errorCode.equals(ErrorCode.SUCCESS)){
						SharedStore mStore = new SharedStore(LoginActivity.this);
						mStore.putString("encodeType", "1");//encode
						mStore.commit();
						user.Mobilephone=usernameString;
						progress.dismiss();
						Intent intentBroadcast = new Intent();
						// Notifies listening screens that login finished. LoginStates "1" marks
						// the logged-in state.
						intentBroadcast.setAction("RegistFinishActivity");
						intentBroadcast.putExtra("LoginStates", "1");
						sendBroadcast(intentBroadcast);
						Toast("登录成功");
						ActionUtil mActionUtil = new ActionUtil(LoginActivity.this);
						// A separate ActionUtil with no listener set, so the ReLogin reply is not
						// handled here.
						mActionUtil.ReLogin("Login");
						finish();
					}else{
						Toast(obj.errorInfo);
						progress.dismiss();
					}
				}
			}
		});
		findViewById(R.id.btn_regist).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, BeforeRegistChooseVNActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	private void Land(String username,String pw){
		// The phone is recorded before the request so the passBack handler can read it when the
		// reply arrives.
		usernameString = username;
		progress.show();
		actionUtil.Login(username, pw);
	}
	private void sendLandBroadcast() {
		// Broadcasts "android.broadcast.personcenter" with land=true.
		Intent intent = new Intent("android.broadcast.personcenter");
		intent.putExtra("land", true);
		sendBroadcast(intent);
	}



}
