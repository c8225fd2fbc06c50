/*
 * Stand-in for the umeng social SDK's SSO handler type, which no registry serves. The share
 * stand-in has no SSO platform, so nothing implements it; the app only passes results to it.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
