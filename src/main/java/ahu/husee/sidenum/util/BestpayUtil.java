/*
 * Holds the fixed top-up tiers and builds the payment page address for an order. Each order number
 * is the current time in milliseconds, and the amount is written with two decimals.
 */
package ahu.husee.sidenum.util;

import ahu.husee.sidenum.model.PaySendConfig;
import ahu.husee.sidenum.net.UrlUtil;

import android.net.Uri;

import java.util.Locale;

/**
 * 翼支付（Bestpay）WAP 充值
 */
public class BestpayUtil {

	/** 充值档位：充值 N 元送 M 元 */
	public static PaySendConfig[] getPaySendConfig() {
		return new PaySendConfig[] { new PaySendConfig(50, 5), new PaySendConfig(100, 15),
				new PaySendConfig(200, 40) };
	}

	/**
	 * 翼支付 WAP 支付页的地址。付完回到 PayWebviewActivity 判为成功的 payreturn.aspx
	 * （UrlUtil.MERCHANTURL 是另一台主机，那里判不出成功）
	 */
	public static String getPayUrl(String userId, float money, String extra) {
		// E.g. money 50 becomes ORDERAMOUNT 50.00; Locale.US keeps the decimal separator a dot
		// whatever the device language.
		return UrlUtil.at(Uri.parse(UrlUtil.BESTPAY_URL).buildUpon()
				.appendQueryParameter("ORDERSEQ", String.valueOf(System.currentTimeMillis()))
				.appendQueryParameter("ORDERAMOUNT", String.format(Locale.US, "%.2f", money))
				.appendQueryParameter("CUSTOMERID", userId)
				.appendQueryParameter("ATTACH", extra)
				.appendQueryParameter("MERCHANTURL", UrlUtil.at("http://203.0.113.51:8800/pay/payreturn.aspx"))
				.appendQueryParameter("BACKMERCHANTURL", UrlUtil.at(UrlUtil.BACKMERCHANTURL))
				.toString());
	}
}
