/*
 * Loads a help page into a WebView and keeps link navigation inside it. Back steps through the
 * page history and only finishes the activity once no history is left.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.net.UrlUtil;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 帮助页面：后台主机上的help.html，返回键先在页面内后退。
 */
public class WebActivity extends BaseSLActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		setTitles("帮助");
		webView = (WebView) findViewById(R.id.wv_help);
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(UrlUtil.at("http://203.0.113.10:8801/help.html"));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack())
			webView.goBack();
		else
			finish();
	}
}
