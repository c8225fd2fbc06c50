/*
 * Changes the account password. The three fields are checked, then the request goes out through
 * ActionUtil, whose callback runs later. On success the new password is stored, the session keys
 * are blanked and the login screen opens.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.myview.ProgressDialog;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.net.ErrorCode;
import ahu.husee.sidenum.other.Interface;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ChangePWActivity extends BaseSLActivity {
	private ActionUtil actionUtil;             /**需要用到网络请求时需要创建ActionUtil**/
    private EditText et_pw_new,et_pw_new_once,et_pw_old;
    /**
     * Holds the new password from the click until the callback, which stores it.
     */
    private String newpwString;
	protected ProgressDialog progress;

	@Override	
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_change_pw);
		actionUtil = new ActionUtil(this);
		initLayout();
	}

	
	private void initLayout(){
		setHeaderView(R.id.header);	
		setTitle(R.string.nav_change_pw);
		setTitles(R.string.nav_change_pw);
		
		progress = new ProgressDialog(this, R.style.FullDialog);
		et_pw_new = (EditText) findViewById(R.id.et_new_pw);		
		et_pw_new_once = (EditText) findViewById(R.id.et_new_pw_once);	
		et_pw_old = (EditText) findViewById(R.id.et_old_pw);
		findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				String pw_new  = et_pw_new.getText().toString().trim();
			    String pw_new_once  = et_pw_new_once.getText().toString().trim();
			    String pw_old  = et_pw_old.getText().toString().trim();
				// Each field is trimmed and needs at least 6 characters, checked as new, repeat,
				// then old. Example: "abc123" and "abc124" pass the length checks but fail the
				// match check.
				if(pw_new==null||pw_new.length()<6){
					Toast(getResources().getString(R.string.toast_error_pw));
				}else if(pw_new_once==null||pw_new_once.length()<6){
					Toast(getResources().getString(R.string.toast_error_pw));
				}else if(pw_old==null||pw_old.length()<6){
					Toast(getResources().getString(R.string.toast_error_pw));
				}else if(pw_new!=null&&pw_new.equals(pw_new_once)){
					newpwString = pw_new;
					modifyPassword(pw_old,pw_new);
				}else{
					Toast("两次密码输入不一致!");
				}	
				
			}
		});

	}
	/*****网络请求部分****/
	private void modifyPassword(String oldpw,String newpw) {
		progress.show();
		// The listener is set before ModifyPassword so the reply reaches it; isdestroy skips UI
		// work once the activity is gone.
		actionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {			
			@Override
			public void passBack(BaseModel model) {
				if(!isdestroy){
					progress.dismiss();
					if(model==null){
						Toast("网络或服务器异常!");
					}else if(model.errorCode!=null&&model.errorCode.equals(ErrorCode.SUCCESS)){
						Toast("修改成功，请重新登陆!");
						mstore.putString("password", newpwString);
						// Blanking the token, user id and number keys ends the session, so the
						// user must log in again.
						mstore.putString("sysdatatoken", "");
						mstore.putString("sysdatauserid", "");
						mstore.putString("sysdatavn", "");
						mstore.putString("sysdatavntype", "");
						mstore.putString("Btrial", "");
						mstore.putString("sysdatavnid", "");
						mstore.commit();
						onSucceed();
					}else if(model.errorInfo!=null){
						Toast(model.errorInfo);
					}else{
						// Used when the server gives a failure code but no errorInfo.
						Toast("请输入正确的旧密码!");
					}
				}
			}
		});
		actionUtil.ModifyPassword(oldpw,newpw);
	}

	public void onSucceed() {
		Intent intent = new Intent(ChangePWActivity.this,LoginAndRegistActivity.class);
		// The login screen gets extralogin set to 1.
		intent.putExtra("extralogin", 1);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
	
	@Override
	public void onBackPressed() {		
		super.onBackPressed();	
		finish();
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
