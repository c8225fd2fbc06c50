/*
 * Pairs a number with a note; no behavior of its own.
 */
package ahu.husee.sidenum.model;

/**
 * 被禁数字实体类
 */

public class ProhibitNum extends BaseModel {
	private static final long serialVersionUID = 1L;
	public String number;
	public String note;
}
