/*
 * Shows a recharge page in a WebView and closes when payment is finished or the user backs out.
 * initComponents reads the user id, type, amount and phone number from the launching Intent and
 * builds the page address from them. It then sets up the WebView and installs two clients. The
 * chrome client reports loading progress in the progress dialog until the first page finishes. The
 * view client keeps every link inside this WebView and closes the activity once the
 * payment-notification address is reached. The Back key steps back through web history first, and
 * otherwise returns result code 111 to the caller.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.net.UrlUtil;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class Webpay extends BaseActivityHlHx {

	WebView mWebView;// 充值界面
	/**
	 * Stays true until a page first reaches 100%. initComponents resets it, so each new screen
	 * shows its progress again. Because it is static, all instances of this activity share it.
	 */
	private static boolean isfirstAdd = true;
	private ImageButton btn;

	public String balanceString;
	public String userid;//用户id
	public String typeString;
	public String simno;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only Back with web history goes back a page. Any other key, or Back on the first page,
		// sets result 111 and ends the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			handled = true;
		} else {
			setResult(111);
			finish();
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void initComponents() {
		isfirstAdd = true;
		showProgressDialog(
				getString(R.string.tip_loading,
						getString(R.string.label_login)), true);
		btn = (ImageButton) findViewById(R.id.webimageButton_left);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(111);
				finish();
			}
			
		});
		// A missing extra is null and becomes the literal text "null" when the query string is
		// built below.
		userid = getIntent().getStringExtra("userid");
		balanceString = getIntent().getStringExtra("balanceString");
		simno = getIntent().getStringExtra("simno");
		typeString = getIntent().getStringExtra("typeString");
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true); // 启用JS脚本

		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// Remove Srcollbaorder and Overscroller
		mWebView.setHorizontalScrollBarEnabled(false);
		// Enable zoom with built-in zoom controls
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setHorizontalScrollbarOverlay(true);
		// 设置Web视图
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress text is shown only until the first complete load; later navigations
				// leave the dialog alone.
				if (isfirstAdd) {
					updateProgressContent("正在加载..." + "(" + newProgress + "%)");
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// At 100% the dialog is hidden and the flag is cleared, so later progress events
				// skip the update branch.
				if (newProgress == 100) {
					hideProgressDialog();
					isfirstAdd = false;
				}
			}
		});
		// 在当前WebView中处理页面跳转
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				Log.i("MainActivity", description); // 打印错误log，通过logcat
													// 查看
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Reaching the notification page finishes the activity, and the address is still
				// loaded here.
				if (url.startsWith(UrlUtil.at(
						"http://203.0.113.51/PayNotify.aspx"))) {
					finish();
				}
				view.loadUrl(url); // 载入网页

				return true; // 返回true，不会调用系统的浏览器，而是调用自己的浏览器
			}
		});
		// 加载完整URL
		mWebView.loadUrl(UrlUtil.at("http://sidenum.example/Recharge.aspx?userid=") + userid
				+ "&type="+typeString+"&money="+balanceString+"&phone="+simno);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public int getConentLayout() {
		return R.layout.main;
	}

	@Override
	public int getActionBarTitle() {
		return 0;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

}
