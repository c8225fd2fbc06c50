/*
 * Gesture screen for the second-entry pattern. It saves under its own key, which resetPW compares
 * with the first-entry pattern. On success it sets the two-way flag and returns to
 * SafeAndPrivacyActivity, clearing the screens above it.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;

import android.content.Intent;

/**
 * 设置第二入口手势密码
 */
public class SetSecondGesturePWActivity extends SetGesturePWActivity{
	
	@Override
	public String getActivityTitle(){
		return getResources().getString(R.string.nav_safe_twoway);
	}
	
	@Override
	public String getPWStroedLocation(){
		return "sysdatasecondgesturepw";
	}
	
	@Override
	protected void succeed() {
		mstore.putBoolean("syssettwoway", true);
		mstore.commit();
		Intent intent = new Intent(this,SafeAndPrivacyActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
