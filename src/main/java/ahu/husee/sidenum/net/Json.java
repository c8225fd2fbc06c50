/*
 * Collects the parameter key names that callers put into request maps before they are sent.
 * Several keys differ only in letter case, so the exact constant the endpoint expects must be
 * picked. All fields are public static and not final, so code anywhere can reassign a key at
 * runtime, and that changes every later request that uses it.
 */
package ahu.husee.sidenum.net;

public class Json {

	
	/**
	 * These are plain mutable statics, so they are not compile-time constants and cannot be used
	 * as switch case labels.
	 */
	public static String METHOD = "method";
	public static String TEL_PHONE = "TelPhone";
	public static String SORT = "sort";
	public static String CITY_CODE = "citycode";
	public static String KEY = "key";
	
	/**
	 * TOKEN and TOKEN_FL name the same idea with different capitalisation; a server matching keys
	 * case-sensitively treats them as distinct parameters.
	 */
	public static String TOKEN = "token";
	public static String TOKEN_FL = "Token";
	public static String COUNT = "count";
	public static String USERNAME = "username";
	public static String USERID = "userId";
	/**
	 * USERID, USERID_FL and Userid are three spellings of the user id key; choose the one the
	 * target method reads.
	 */
	public static String USERID_FL = "UserID";
	public static String PASSWORD = "password";
	public static String ENCDOETYPE = "encodeType";
	public static String PHONE = "phone";
	public static String MOBILEPHONE = "mobilephone";
	public static String Userid = "userid";
	public static String virtualNumber = "virtualNumber";
	public static String openStatus = "openStatus";
	public static String BALANCE = "balance";
	public static String VERIFYCODE = "verifyCode";
	public static String VERIFYCODE_L = "verifycode";
	public static String VN_NUMBERID = "virtualNumberId";
	public static String ROW_START = "rowStart";
	public static String ROW_END = "rowEnd";
	public static String PACKAGE_ID = "packageId";
	public static String PAY_CONFIRM = "payConfirm";
	public static String yyyyMM = "yyyyMM";
	public static String CU_NAME = "cuName";
	public static String TRIAL_NUMBER_ID = "trialNumberId";
	public static String REQUEST = "req";
	public static String TYPE = "type";
	public static String CALL_NUMBER = "CallNumber";
	public static String MOBILE_PHONE = "MobilePhone";
	/**
	 * MOBILE_PHONE, MOBILE_PHONE_SL and MOBILEPHONE differ in case or underscore, not meaning, and
	 * are not interchangeable on the wire.
	 */
	public static String MOBILE_PHONE_SL = "mobilePhone";
	public static String TYPE_FL = "Type";
	public static String OLD_PASSWORD = "oldPassword";
	public static String NEW_PASSWORD = "newPassword";
	public static String SHARE_CODE = "shareCode";
	public static String DEVICE_INFO = "deviceInfo";
	public static String VIRNUMBERID = "virnumberid";
	public static String CONTENT = "content";
	public static String CHANNEL_NAME = "channelName";
	public static String IDCARD_PIC1 = "pic1";
	public static String IDCARD_PIC2 = "pic2";
	public static String NAME = "name";
	public static String IDCARD_NO = "idcard";
	public static String APP_ID = "appId";
	
}
