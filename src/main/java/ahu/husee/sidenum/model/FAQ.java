/*
 * Holds one question and its answer as plain strings.
 */
package ahu.husee.sidenum.model;

public class FAQ extends BaseModel{
	private static final long serialVersionUID = 1L;
	
	public String ques;
	public String ans;

}
