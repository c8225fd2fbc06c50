/*
 * Sets the first gesture password by filling in the hooks of SetGesturePWActivity: the title, the
 * mstore key sysdatafirstgesturepw that SafeAndPrivacyActivity checks, and the success step.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;

import android.content.Intent;

public class SetFirstGesturePWActivity extends SetGesturePWActivity {

	@Override
	public String getActivityTitle() {
		return  getResources().getString(R.string.nav_safe_gesturepw);
	}

	@Override
	public String getPWStroedLocation() {
		return "sysdatafirstgesturepw";
	}

	@Override
	protected void succeed() {

		mstore.putBoolean("syssetgesturepw", true);
		mstore.commit();
		Intent intent = new Intent(SetFirstGesturePWActivity.this, SafeAndPrivacyActivity.class);
		// CLEAR_TOP returns to a SafeAndPrivacyActivity already in the back stack and removes the
		// screens above it. Its onStart then shows the password as on.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

}
