/*
 * Pairs an id with a number; toString prints both fields.
 */
package ahu.husee.sidenum.model;

public class TrialNumber extends BaseModel {
	private static final long serialVersionUID = 1L;
	public String id;
	public String number;

	@Override
	public String toString() {
		return "TrialNumber [id=" + id + ", number=" + number + "]";
	}

}
