/*
 * Holds a share item's fields; it is Serializable directly, without BaseModel's error fields.
 */
package ahu.husee.sidenum.model;

import java.io.Serializable;

public class ShareModel implements Serializable{
	private static final long serialVersionUID = 1L;
	public String Id;
	public String Title;
	public String Url;
	public String Content;
	public String Creattime;
	public String PicPath;

}
