/*
 * Holds one package offer's id, name, price, SMS amount, talk time, overage prices, status and
 * detail, all unparsed strings; toString lists every field.
 */
package ahu.husee.sidenum.model;

public class Package extends BaseModel {
	private static final long serialVersionUID = 1L;
	public String ID;
	public String PackageName;
	public String PackagePrice;
	public String SMSAmount;
	public String Talktime;
	public String OverTalkPrice;
	public String OverSMSPrice;
	public String status;
	public String Detail;
	
	@Override
	public String toString() {
		return "Package [ID=" + ID + ", PackageName=" + PackageName
				+ ", PackagePrice=" + PackagePrice + ", SMSAmount=" + SMSAmount
				+ ", Talktime=" + Talktime + ", OverTalkPrice=" + OverTalkPrice
				+ ", OverSMSPrice=" + OverSMSPrice + ", status=" + status
				+ ", Detail=" + Detail + "]";
	}
	

}
