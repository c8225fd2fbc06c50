/*
 * Stand-in for the umeng social (share) SDK's controller, which no registry serves. openShare hands
 * the share text to Android's own ACTION_SEND chooser. There is no SSO login (see SocializeConfig).
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private String content;

	public void setShareContent(String content) {
		this.content = content;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/** directShare (the real SDK's shortcut past its own board) has no meaning here. */
	public void openShare(Activity activity, boolean directShare) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(Intent.createChooser(send, null));
	}
}
