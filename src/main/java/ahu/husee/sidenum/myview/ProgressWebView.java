/*
 * A WebView that passes page-load progress from its own chrome client to an external progress bar
 * given through setProgressBar.
 */
package ahu.husee.sidenum.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 带加载进度的WebView：进度显示在setProgressBar给出的进度条上，加载完成（100）时隐藏进度条。
 */
public class ProgressWebView extends WebView {
	private ProgressBar progressBar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress updates arriving before a bar is attached are dropped.
				if (progressBar == null)
					return;
				// Visibility is set on every update, so a new load after completion shows the bar
				// again.
				progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
		});
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}
}
