/*
 * Builds a share controller whose content is one line of text from the sharesth preferences, the
 * text and the link joined by a space.
 */
package ahu.husee.sidenum.util;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.net.UrlUtil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.controller.UMSocialService;

public class ShareUtil {
	private Activity activity;

	public ShareUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 应用内分享的控制器。分享文字取自 MyApplication 存的 "sharesth"（Content 和 Url），
	 * 没有时用应用名和下载地址
	 */
	public UMSocialService toShare() {
		SharedPreferences share = activity.getSharedPreferences("sharesth", Context.MODE_PRIVATE);
		UMSocialService controller = new UMSocialService();
		// Each value falls back on its own, so a stored Content with no Url still gets the
		// download link.
		controller.setShareContent(share.getString("Content", activity.getString(R.string.app_name))
				+ " " + share.getString("Url", UrlUtil.SIDENUM_DOWNLOAD));
		return controller;
	}
}
