/*
 * Stand-in for the umeng social SDK's share configuration, which no registry serves. The share
 * stand-in logs in to no platform, so no request code belongs to an SSO handler.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
