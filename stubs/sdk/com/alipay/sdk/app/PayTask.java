/*
 * Stand-in for the Alipay payment SDK's PayTask, which no registry serves. It is a billing
 * stand-in: it takes no money and always answers unpaid (resultStatus 6001, user cancelled), unless
 * a test has called answerPaidForTest(true); then it answers paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** For tests only: make pay() answer paid (true) or unpaid again (false). */
	public static void answerPaidForTest(boolean answerPaid) {
		paid = answerPaid;
	}

	public String pay(String orderInfo) {
		return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
				: "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
