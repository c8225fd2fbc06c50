/*
 * After the first login, binds the side number picked earlier. On success it returns result 6 to
 * the caller; on failure it opens the normal number list.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.User;

import android.content.Intent;

/**
 * @Description 首次注册完成登陆，选择小号完成绑定 
 */
public class FirstInRegistActivity extends BaseRegistActivity {

	
	@Override
	protected void loginSuccess(User us) {
		// Binds using the token and user id from the login reply.
		bindVN(us.token, us.UserId, vnumberId);
	}

	@Override
	protected void bindSuccess() {
		// Result 6 tells FirstChooseTrialVNActivity to close as well.
		setResult(6);
		finish();
	}

	@Override
	protected void bindFail() {
		super.bindFail();
		// This page stays open underneath the number list.
		Intent intent = new Intent(FirstInRegistActivity.this,ChooseNormalVNActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
	}
}
