/*
 * Holds one call-log entry; type stays -1 until set, and the section key comes from time.
 */
package ahu.husee.sidenum.model;

import ahu.husee.sidenum.util.DateUtil;

public class CallRecord extends SectionIndexerModel {

	private static final long serialVersionUID = 1L;
	
	public String id;
	public String name;
	public String time;
	public String number;
	public String duration;
	public String pinyin;
	public int type = -1;
	
	@Override
	public String getIndexer() {
		// A null or empty time gives an empty key without calling DateUtil.
		if (time != null && !"".equals(time)) {
			return DateUtil.getCallRecordIndexTime(time);
		}
		return "";
	}
}
