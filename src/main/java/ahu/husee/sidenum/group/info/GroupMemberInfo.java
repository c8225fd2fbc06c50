/*
 * Plain holder of one group member's tag name, name, phone and memberVirPhone, all strings that
 * stay null until set. The member adapters read each value through its getter to fill the four
 * TextViews of a row.
 */
package ahu.husee.sidenum.group.info;

/**
 * ClassName: GroupMemberInfo
 * Description: 群成员信息类
 */
public class GroupMemberInfo {
	private String memberTagName;
	private String memberName;
	private String memberPhone;
	private String memberVirPhone;

	public String getMemberPhone() {
		return memberPhone;
	}
	public void setMemberPhone(String memberPhone) {
		this.memberPhone = memberPhone;
	}
	public String getMemberVirPhone() {
		return memberVirPhone;
	}
	public void setMemberVirPhone(String memberVirPhone) {
		this.memberVirPhone = memberVirPhone;
	}
	public String getMemberTagName() {
		return memberTagName;
	}
	public void setMemberTagName(String memberTagName) {
		this.memberTagName = memberTagName;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	/**
	 * Prints all four fields; any field never set appears as null.
	 */
	@Override
	public String toString() {
		return "GroupMemberInfo [memberTagName=" + memberTagName
				+ ", memberName=" + memberName + ", memberPhone=" + memberPhone
				+ ", memberVirPhone=" + memberVirPhone + "]";
	}
}
