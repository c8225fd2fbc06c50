/*
 * Asks the home-screen launcher, by broadcast, to add a shortcut that opens LauncherActivity under
 * the app's name and icon.
 */
package ahu.husee.sidenum.util;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.activity.LauncherActivity;

import android.app.Activity;
import android.content.Intent;

public class ShortCutUtil {

	/** 创建快捷方式到桌面（不重复创建） */
	public static void initShortCut(Activity activity) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// The duplicate extra set to false asks the launcher not to add a second shortcut when one
		// of this name already exists.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, R.drawable.ic_launcher));
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(activity, LauncherActivity.class);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		activity.sendBroadcast(shortcut);
	}
}
