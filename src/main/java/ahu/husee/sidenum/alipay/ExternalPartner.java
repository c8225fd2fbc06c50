/*
 * Builds a quoted key=value order string from a product and a user id. It runs the blocking SDK
 * payment call on an AsyncTask, then shows a toast with the outcome on the main thread.
 */
package ahu.husee.sidenum.alipay;

import ahu.husee.sidenum.net.UrlUtil;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝充值：生成订单交给支付宝 SDK，并提示支付结果
 */
public class ExternalPartner {
	private Activity activity;

	public ExternalPartner(Activity activity) {
		this.activity = activity;
	}

	/** 充值的商品 */
	public static class Product {
		public String subject;
		public String body;
		public String price;
	}

	/** 订单号带上用户 id，支付宝付完通知 UrlUtil.ALI_PAY */
	public void pay(Product product, String userId) {
		// The trade number joins the user id and the current millis; user 42 at 1000 ms gives
		// 42_1000, and an empty id gives _1000.
		final String order = "out_trade_no=\"" + userId + "_" + System.currentTimeMillis()
				+ "\"&subject=\"" + product.subject + "\"&body=\"" + product.body
				+ "\"&total_fee=\"" + product.price + "\"&notify_url=\"" + UrlUtil.at(UrlUtil.ALI_PAY) + "\"";
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// 支付宝 SDK 的 pay 会阻塞，不能在主线程调用
				return new PayTask(activity).pay(order);
			}

			@Override
			protected void onPostExecute(String result) {
				// Only a result containing status 9000 counts as success; every other result shows
				// the not-completed message.
				Toast.makeText(activity, result.contains("resultStatus={9000}") ? "支付成功" : "支付未完成",
						Toast.LENGTH_SHORT).show();
			}
		}.execute();
	}
}
