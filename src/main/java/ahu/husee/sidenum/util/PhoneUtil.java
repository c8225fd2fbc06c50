/*
 * Cleans up, displays and compares phone numbers, relying on StringUtil.getFormatedNumber for the
 * cleanup, and reads the saved own number from SharedStore.
 */
package ahu.husee.sidenum.util;

import ahu.husee.sidenum.store.SharedStore;

import android.content.Context;
import android.widget.EditText;

public class PhoneUtil {

	/** 整理输入的手机号：去掉空格、'-' 等，保留 "+86" */
	public static String getPhone(String phone) {
		return StringUtil.getFormatedNumber(phone);
	}

	/** 输入框填上已保存的本机号码 */
	public static void getCashPhone(EditText et, Context context) {
		et.setText(new SharedStore(context).getString("sysdataphone", ""));
	}

	/** 显示用：11 位号码分成 3-4-4 */
	public static String getShowNumber(String number) {
		// Only a string of exactly 11 digits is grouped, e.g. 13800138000 becomes 138 0013 8000;
		// anything else comes back unchanged.
		return number.replaceAll("^(\\d{3})(\\d{4})(\\d{4})$", "$1 $2 $3");
	}

	/** 两个号码是否相同，不计格式和 +86/86 前缀；任一为空时为 false */
	public static boolean equal(String vn, String number) {
		if (vn == null || number == null || vn.equals("") || number.equals(""))
			return false;
		return strip(vn).equals(strip(number));
	}

	private static String strip(String number) {
		// Drops one leading +86 or 86 after cleanup, so +8613800138000 and 13800138000 compare
		// equal.
		return StringUtil.getFormatedNumber(number).replaceFirst("^\\+?86", "");
	}
}
