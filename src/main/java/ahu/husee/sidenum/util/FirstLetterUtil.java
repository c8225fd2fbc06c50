/*
 * Builds an initials string by looking up each character's pinyin readings and keeping the first
 * letter of the first reading.
 */
package ahu.husee.sidenum.util;

import net.sourceforge.pinyin4j.PinyinHelper;

public class FirstLetterUtil {

	/** 每个汉字换成拼音首字母（小写），其他字符不变，例如 张三 → zs */
	public static String getFirstLetter(String str) {
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			// Characters with no reading, such as digits or Latin letters, are copied as they are.
			sb.append(pinyin == null || pinyin.length == 0 ? c : pinyin[0].charAt(0));
		}
		return sb.toString();
	}
}
