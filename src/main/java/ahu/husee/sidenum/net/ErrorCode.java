/*
 * Holds the string status codes found in server responses, plus two checks that classify a code.
 * Codes are compared as exact, case-sensitive strings, so a value must match a constant character
 * for character to count.
 */
package ahu.husee.sidenum.net;

public class ErrorCode {

	public static final String PACKAGE_ERROR = "0x9002";

	public static final String SUCCESS = "0x0000";

	public static final String TOKEN_EXPIRED = "0x4007";
	public static final String TOKEN_EMPTY = "0x4001";
	public static final String TOKEN_FAILED = "0x4003";
	public static final String TOKEN_CLIENTADDRESS_FAILED = "0x4005";
	
	public static final String DIAL_FAIL = "0x0001";
	public static final String VALIDITY_TOKEN_EXPIRED = "0x3025";
	public static final String VALIDITY_TOKEN_ISNULL = "0x3027";
	public static final String VALIDITY_TOKEN_FAILED = "0x3021";
	public static final String VALIDITY_TOKEN_CLIENTADDRESS_FAILED = "0x3023 ";
	public static final String VALIDITY_ORDER_PRIVATEROOM_BUSY = "0x3409";
	public static final String VALIDITY_USER_NOEXISTS = "0x3005";
	public static final String VALIDITY_PASSWORD_FAILED = "0x3007";
	
	public static final String PAYCONFIRM = "0x2072";
	public static final String REGIST_USER_EXIST = "0x201C";
	public static final String BALANCE_INSUFFICIENT = "0x204b";
	
	/**
	 * Returns true only for exactly SUCCESS; a null code gives false instead of throwing, because
	 * the null test runs first.
	 */
	public static boolean isSucceed(String errorcode) {
		return null!=errorcode && !errorcode.equals("") && errorcode.equals(SUCCESS);
	}
	/**
	 * True for any of the four TOKEN_* constants only; the VALIDITY_TOKEN_* codes are not in this
	 * set, so they give false here.
	 */
	public static boolean isTokenError(String errorcode) {
		return null!=errorcode && !errorcode.equals("") && (errorcode.equals(TOKEN_EMPTY) || errorcode.equals(TOKEN_FAILED)
				|| errorcode.equals(TOKEN_CLIENTADDRESS_FAILED) || errorcode.equals(TOKEN_EXPIRED));
	}

}
