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
	 * Unparsable CallTimes counts as 0; null gives "". E.g. 125 gives "2小时 5分钟", 45 gives "45分钟".
	 */
	public String getFormatedDuration() {
		String duration = "";
		if (CallTimes != null) {
			int second = 0;
			try {
				second = Integer.parseInt(CallTimes);
			} catch (Exception e) {
			}
			if (second < 60)
				duration = second + "分钟";
			else
				duration = second / 60 + "小时 " + second % 60 + "分钟";
		}
		return duration;
	}
}
