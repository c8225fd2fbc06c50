/*
 * Holds one payment entry's source, fee, pay time and last update time as strings.
 */
package ahu.husee.sidenum.model;

public class PayFlow extends SectionIndexerModel {
	private static final long serialVersionUID = 1L;
	public String payfrom;
	public String payfee;
	public String paytime;
	public String lastupdatetime;

}
