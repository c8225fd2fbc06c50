/*
 * Stand-in for the umeng push SDK's PushAgent, which no registry serves. It has no network and
 * receives no pushes: enable() and onAppStart() do nothing, and addAlias only keeps the last alias
 * (and its type) in memory, in package fields a test can read.
 */
package com.umeng.message;

import android.content.Context;

import org.json.JSONException;

import com.umeng.message.proguard.I;

public class PushAgent {
	private static PushAgent instance;

	String alias;
	String aliasType;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
	}

	public void onAppStart() {
	}

	public void addAlias(String alias, String type) throws I.e, JSONException {
		this.alias = alias;
		this.aliasType = type;
	}
}
