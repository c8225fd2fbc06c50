/*
 * A plain holder for one message's sender number, body and date in milliseconds, filled through
 * setters and read by the SMS list.
 */
package ahu.husee.sidenum.model;

/** 一条短信；date 是短信库 date 列的毫秒数（long） */
public class SmsInfo {
	private String phoneNumber;
	private String smsbody;
	private long date;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getSmsbody() {
		return smsbody;
	}

	public void setSmsbody(String smsbody) {
		this.smsbody = smsbody;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
