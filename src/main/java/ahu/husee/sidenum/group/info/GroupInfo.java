/*
 * Serializable holder of a group's name and member count, both kept as strings; being Serializable
 * lets it travel as an Intent extra, as the group screen does under "group_info".
 */
package ahu.husee.sidenum.group.info;

import java.io.Serializable;

/**
 * ClassName: GroupInfo
 * Description: 群组信息类
 */
public class GroupInfo implements Serializable{
	/**
	 * Serialization version id; changing it makes previously serialized forms fail to read back.
	 */
	private static final long serialVersionUID = 1L;
	private String groupName;
	private String groupMemberNumber;

	@Override
	public String toString() {
		return "GroupInfo [groupName=" + groupName + ", groupMemberNumber="
				+ groupMemberNumber + "]";
	}

	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getGroupMemberNumber() {
		return groupMemberNumber;
	}
	public void setGroupMemberNumber(String groupMemberNumber) {
		this.groupMemberNumber = groupMemberNumber;
	}
}
