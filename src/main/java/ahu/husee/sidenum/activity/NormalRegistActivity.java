/*
 * Registration screen that, on login success, broadcasts the "land" flag on the person-center
 * action, closes progress and finishes with result code 6.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.model.User;

import android.content.Intent;

public class NormalRegistActivity extends BaseRegistActivity {
	@Override
	protected void loginSuccess(User user) {
		sendLandBroadcast();
		progress.dismiss();
		setResult(6);
		finish();
	}

	private void sendLandBroadcast() {
		Intent intent = new Intent("android.broadcast.personcenter");
		intent.putExtra("land", true);
		sendBroadcast(intent);
	}
}
