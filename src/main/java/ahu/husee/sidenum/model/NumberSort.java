/*
 * Pairs a sort value with a name; toString shows the name, or "null" when unset.
 */
package ahu.husee.sidenum.model;

public class NumberSort extends BaseModel {
	private static final long serialVersionUID = 1L;
	public String sort;
	public String name;

	@Override
	public String toString() {
		return name + "";
	}
}
