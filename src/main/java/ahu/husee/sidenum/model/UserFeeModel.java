/*
 * Carries a user's balance and monthly fee totals as unparsed strings. It inherits an indexer
 * field but sets none itself.
 */
package ahu.husee.sidenum.model;

import android.annotation.SuppressLint;

@SuppressLint("DefaultLocale")
public class UserFeeModel extends SectionIndexerModel {
	private static final long serialVersionUID = 1L;
	public String UserId;
	public String Balance;
	public String MonthPayFee;
	public String MonthVoicePayFee;
	public String MonthSmsPayFee;
	public String MonthPackageSumFee;
	public String MonthTotalPayFee;
	public String MonthPackagePrice;
	public String tMonthPackageRestTime;

}
