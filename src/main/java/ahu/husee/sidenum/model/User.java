package ahu.husee.sidenum.model;

import java.util.ArrayList;

public class User extends BaseModel {
	private static final long serialVersionUID = 1L;
	public String UserId;
	public String Balance;
	public String Btrial;
	/**
	 * virtualnumber_type and password start empty rather than null; other strings stay null until
	 * set, so virtualnumber stays null when the reply has no User (FragmentMe reads that as logged out).
	 */
	public String virtualnumber;
	public String token;
	public ArrayList<String> virtualnumbers;
	public String virtualnumber_type = "";
	public String Mobilephone;
	public String virtualnumberId;
	public String virendtime;
	public String shareCode;
	public String password = "";
	public String retUserLeaveTalkTime;
	public String CityName;
	/**
	 * Status values are strings, so compare openStatus with OPEN or CLOSE using equals, not ==.
	 */
	public static String OPEN = "1";
	public static String CLOSE = "0";
	public String openStatus;//翼号状态    1开通   0挂起
	public String isexper;//	加入免费体验：0未加入   1已加入
	public String isfirstrech;//充值一百：0未充值   1已充值
	public String isshare;//	分享有好礼：0未分享    1已分享
	public String isfreecall;//	免费拨打有礼：0未成功拨打   1已成功拨打
	@Override
	public String toString() {
		return "User [UserId=" + UserId + ", Balance=" + Balance + ", Btrial="
				+ Btrial + ", token=" + token + ", virtualnumber="
				+ virtualnumber + ", virtualnumbers=" + virtualnumbers
				+ ", virtualnumber_type=" + virtualnumber_type
				+ ", Mobilephone=" + Mobilephone + ", virtualnumberId="
				+ virtualnumberId + ", openStatus=" + openStatus
				+ ", virendtime=" + virendtime + ", shareCode=" + shareCode
				+ ", password=" + password + ", retUserLeaveTalkTime="
				+ retUserLeaveTalkTime + ", CityName=" + CityName + ",isexper="+isexper+",isfirstrech="+isfirstrech+",isshare="+isshare+",isfreecall="+isfreecall+"]";
	}

}
