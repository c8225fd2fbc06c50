/*
 * Holds a list of any BaseModel subtype with a total count and current index, both starting at 0.
 */
package ahu.husee.sidenum.model;

import java.util.ArrayList;

public class ArrayModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	public ArrayList<? extends BaseModel> arraylist;
	public int allcount = 0;
	public int curIndex = 0;

}
