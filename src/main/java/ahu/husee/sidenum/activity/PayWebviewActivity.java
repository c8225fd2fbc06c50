/*
 * Opens a payment page in a web view for the amount given in the "paymoney" extra, using the user
 * id read from the shared store. pay builds the URL through BestpayUtil and reveals the web view
 * only for a positive amount. Navigation stays inside the web view. Reaching the payment return
 * address sets the success flag, after which back closes the screen instead of stepping through
 * page history. Finishing clears the web view's in-memory cache.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.myview.ProgressWebView;
import ahu.husee.sidenum.util.BestpayUtil;
import ahu.husee.sidenum.net.UrlUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PayWebviewActivity extends BaseSLActivity {
	private ProgressWebView webView;
	private ProgressBar pb_webview;
	private boolean isPaySuccess = false;
	private String money_str = "";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payweb);
		money_str = getIntent().getStringExtra("paymoney");
		initLayout();
		pay();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initLayout() {
		TextView tv_header = (TextView) findViewById(R.id.tv_title);
		tv_header.setText(R.string.nav_pay);
		setTitles(R.string.nav_pay);
		
		pb_webview = (ProgressBar) findViewById(R.id.pb_webview);
		webView = (ProgressWebView) findViewById(R.id.wv_pay);
		webView.setProgressBar(pb_webview);
		webView.setWebViewClient(new webViewClient());
		// Kept hidden until pay has checked the amount.
		webView.setVisibility(View.GONE);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Only plain http download links are handed to an outside app through ACTION_VIEW.
				// Null and every other scheme, https included, are ignored.
				if (url == null || url.startsWith("http://") == false) {
					return;
				}
				// 以http://开头的下载交给系统处理
				PayWebviewActivity.this.startActivity(new Intent(
						Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});

		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Example: "50" loads the URL for 50.0 and shows the page. "0" or "-3" loads nothing and
	 * leaves the view hidden. Null or "abc" throws, shows the toast and loads an amount-0 URL
	 * while the view stays hidden.
	 */
	private void pay() {
		try {
			float money = Float.valueOf(money_str);
			if (money > 0) {
				webView.loadUrl(BestpayUtil.getPayUrl(
						mstore.getString("sysdatauserid", ""), money, ""));
				webView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Toast("请输入整数！");
			webView.loadUrl(BestpayUtil.getPayUrl(
					mstore.getString("sysdatauserid", ""), 0, ""));
			webView.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps every link inside this web view and watches for the payment return address.
	 */
	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 使用webview跳转
			view.loadUrl(url);
			if(url.startsWith(UrlUtil.at("http://203.0.113.51:8800/pay/payreturn.aspx"))){
				Toast("支付成功!");
				isPaySuccess = true;
			}
			// Returning true tells WebView the URL is handled here, since loadUrl above has
			// already started loading it.
			return true;
		}
	}

	@Override
	public void onBackPressed() {
		if (isPaySuccess) {
			finish();
			this.overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
		} else {
			// Before success, back steps through page history while the page is shown, and
			// otherwise closes the screen.
			if (webView.canGoBack() && webView.isShown()) {
				webView.goBack();
			} else {
				finish();
			}
			this.overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
		}
	}

	@Override
	public void finish() {
		// Passing false clears only the in-memory cache and leaves disk files in place.
		webView.clearCache(false);
		super.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
