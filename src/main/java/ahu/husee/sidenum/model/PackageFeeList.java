/*
 * Holds one payment line: virtual number, fee and pay time, as strings.
 */
package ahu.husee.sidenum.model;

public class PackageFeeList extends SectionIndexerModel {
	private static final long serialVersionUID = 1L;
	public String VirtualNumber;
	public String Payfee;
	public String Paytime;

}
