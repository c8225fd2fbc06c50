/*
 * Text helpers: pull a verification code out of an SMS, strip a phone number down to digits and
 * '+', read a raw resource as UTF-8, convert dp to pixels and map a character to an upper-case
 * initial or '#'.
 */
package ahu.husee.sidenum.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	/** 从短信内容中取验证码：第一串 4 到 6 位的数字，没有时返回 "" */
	public static String getVF(String smsBody) {
		// The lookarounds stop the match from taking part of a longer number: in "order 1234567,
		// code 5678" the seven digits are skipped and "5678" is returned.
		Matcher m = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(smsBody);
		return m.find() ? m.group() : "";
	}

	/** 去掉号码中的空格、'-' 等，只留数字和 '+'；null 原样返回 */
	public static String getFormatedNumber(String number) {
		// Example: "+86 139-0000" becomes "+861390000".
		return number == null ? null : number.replaceAll("[^\\d+]", "");
	}

	/** 读取 raw 资源的全部内容（UTF-8），失败时返回 null */
	public static String readFile(Context context, int resId) {
		try {
			InputStream in = context.getResources().openRawResource(resId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
				out.write(buf, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static int Dp2Px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 是否为英文字母 */
	public static boolean getLetter(String s) {
		return s.matches("[A-Za-z]");
	}

	/** 汉字拼音的大写首字母，不是汉字时返回 "#" */
	public static String getFirstPingYin(String oneChar) {
		String letter = FirstLetterUtil.getFirstLetter(oneChar).toUpperCase();
		return getLetter(letter) ? letter : "#";
	}

	/** 意见反馈接口的 key，由服务器规定；这里是占位值 */
	public static String getReportKey() {
		return "REPORT_KEY_PLACEHOLDER";
	}
}
