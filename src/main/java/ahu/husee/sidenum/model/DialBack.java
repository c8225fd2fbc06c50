/*
 * Holds the redirect address and flow id of a dial-back reply; toString prints both.
 */
package ahu.husee.sidenum.model;

public class DialBack extends BaseModel {
	private static final long serialVersionUID = 1L;
	public String RedirectAddr;
	public String FlowID;
	@Override
	public String toString() {
		return "DialBack [RedirectAddr=" + RedirectAddr + ", FlowID=" + FlowID
				+ "]";
	}
	
	
}
