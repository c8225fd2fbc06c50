/*
 * Stand-in for the umeng push SDK's UmengRegistrar, which no registry serves. Without the push
 * server the device never registers, so the id is "" (as the real SDK answers before registering).
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return "";
	}
}
