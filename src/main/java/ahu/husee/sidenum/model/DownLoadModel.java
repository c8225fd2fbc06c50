/*
 * Holds client version numbers, download URL, name and description as plain fields.
 */
package ahu.husee.sidenum.model;

public class DownLoadModel extends BaseModel{

	private static final long serialVersionUID = 1L;
	
	public int LastVersion;
	public int LeastVersion;
	public String ClientUrl;
	public String Name;
	public String Description;
	
}
