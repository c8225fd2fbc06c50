/*
 * Holds one billed call as strings, with formatted start time and duration.
 */
package ahu.husee.sidenum.model;

import ahu.husee.sidenum.util.DateUtil;

public class PayRecord extends SectionIndexerModel {
	private static final long serialVersionUID = 1L;
	public String CallNumber;
	public String CallType;
	public String CallBeginTime;
	public String CallTimes;
	public String RealPrice;
	public String description;

	public String getFormatedBeginTime() {
		if (CallBeginTime != null) {
			return DateUtil.getPayRecordMonthTime(CallBeginTime);
		}
		return "";

	}

	/**
	 * CallTimes counts minutes; a non-numeric value counts as 0. For example, 125 gives "2小时 5分钟"
	 * and 45 gives "45分钟". A null CallTimes gives "".
	 */
	public String getFormatedDuration() {
		String duration = "";
		if (CallTimes != null) {
			int minutes = 0;
			try {
				minutes = Integer.parseInt(CallTimes);
			} catch (Exception e) {
			}
			if (minutes < 60)
				duration = minutes + "分钟";
			else
				duration = minutes / 60 + "小时 " + minutes % 60 + "分钟";
		}
		return duration;
	}
}
