/*
 * One tier with a minimum, an optional maximum and a send amount; isHave tests whether a payment
 * falls in it.
 */
package ahu.husee.sidenum.model;

import java.text.DecimalFormat;

public class PaySendConfig extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String name;
	private double minNum;
	public double maxNum;
	private double sendNum;
	public String priority;
	/**
	 * "#.00" prints two decimals and drops a zero integer part: 100 gives "100.00" and 0.5 gives
	 * ".50".
	 */
	private DecimalFormat mDecimalFormat = new DecimalFormat("#.00");
	public PaySendConfig() {
		super();
	}

	public PaySendConfig(double minNum, double sendNum) {
		super();
		this.minNum = minNum;
		this.sendNum = sendNum;
	}

	public String getMinNum() {
		return mDecimalFormat.format(minNum);
	}

	public double getDoubleMinNum() {
		return minNum;
	}

	public void setMinNum(double minNum) {
		this.minNum = minNum;
	}

	public double getDoubleSendNum() {
		return sendNum;
	}

	public void setSendNum(double sendNum) {
		this.sendNum = sendNum;
	}

	public boolean isHave(double payfee) {
		// The range is [minNum, maxNum), and a maxNum of 0 means no upper bound. With 50 and 100,
		// 99.99 passes and 100 fails.
		return (payfee >= this.minNum && (maxNum == 0 || payfee < this.maxNum));
	}

	@Override
	public String toString() {
		return "PaySendConfig [mDecimalFormat=" + mDecimalFormat + ", name=" + name + ", minNum=" + minNum
				+ ", maxNum=" + maxNum + ", sendNum=" + sendNum + ", priority=" + priority + "]";
	}

}
