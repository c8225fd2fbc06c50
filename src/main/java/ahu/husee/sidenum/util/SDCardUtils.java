/*
 * Reports external storage as usable only when its state is mounted for reading and writing.
 */
package ahu.husee.sidenum.util;

import android.os.Environment;

public class SDCardUtils {

	/** 存储卡是否可用 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
