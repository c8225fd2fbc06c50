/*
 * Builds the two request documents by string concatenation, passing each child element's value
 * through htmlEncode; the element names come from constants in Json.
 */
package ahu.husee.sidenum.net;

import android.text.TextUtils;

/**
 * SOAP SendRequest 的请求 XML（作为参数 req 发送），格式：
 * <pre>
 * &lt;Request Command="StartVoiceVerify"&gt;&lt;MobilePhone&gt;..&lt;/MobilePhone&gt;&lt;Type&gt;..&lt;/Type&gt;&lt;/Request&gt;
 * &lt;Request Command="StartDial"&gt;&lt;Token&gt;..&lt;/Token&gt;&lt;UserID&gt;..&lt;/UserID&gt;&lt;CallNumber&gt;..&lt;/CallNumber&gt;&lt;/Request&gt;
 * </pre>
 * 值按 XML 转义
 */
public class XmlUtil {

	/** 请求语音验证码 */
	public static String writeStartVoiceVerify(String mobilePhone, String type) {
		return "<Request Command=\"StartVoiceVerify\">" + element(Json.MOBILE_PHONE, mobilePhone)
				+ element(Json.TYPE_FL, type) + "</Request>";
	}

	/** 开始回拨 */
	public static String writeStartDial(String token, String userId, String callNumber) {
		return "<Request Command=\"StartDial\">" + element(Json.TOKEN_FL, token)
				+ element(Json.USERID_FL, userId) + element(Json.CALL_NUMBER, callNumber) + "</Request>";
	}

	private static String element(String name, String value) {
		// Escaping means a value such as a&b is sent as a&amp;b instead of breaking the markup.
		return "<" + name + ">" + TextUtils.htmlEncode(value) + "</" + name + ">";
	}
}
