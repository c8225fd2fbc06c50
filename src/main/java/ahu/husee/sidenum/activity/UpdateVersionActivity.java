/*
 * Downloads an update package from the URL in the "extradownloadurl" extra into
 * FileUtil.updateFile on a worker thread, posting progress and the outcome to a main-thread
 * Handler that updates the screen. On success it sets the "syssetfirstin" preference, opens the
 * system package installer on the file and finishes. The isfinish and isDestroy flags, set by
 * finish and onDestroy, stop the handler from starting the installer or touching views once the
 * page is gone. Back is swallowed, so the negative button is the way out.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.util.FileUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateVersionActivity extends Activity {
	private TextView tv_state;
	private static final int DOWN_ERROR = 0;
	private static final int DOWN_OK = 1;// 下载完成
	private static final int DOWN_ING = 2;// 下载中
	private Message message;
	private ProgressBar pb_update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_version);
		initLayout();
		app_name = getIntent().getStringExtra("extraappname");
		app_url = getIntent().getStringExtra("extradownloadurl");
		// Creates the file for app_name before the thread starts, so downloadUpdateFile has
		// FileUtil.updateFile to write to.
		FileUtil.createFile(app_name);
		createThread();
	}

	private void initLayout() {
		((TextView) findViewById(R.id.tv_title)).setText("版本更新");
		tv_state = (TextView) findViewById(R.id.tv_updatestate);
		pb_update = (ProgressBar) findViewById(R.id.pb_update);
		findViewById(R.id.btn_nagative).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	@Override
	public void finish() {
		super.finish();
		isfinish = true;
	}

	// 启动下载线程，下载完成后启动安装
	@SuppressLint("HandlerLeak")
	private void createThread() {
		// Built on the UI thread so handleMessage runs there; the worker thread only sends
		// messages to it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case DOWN_ERROR:

					if (!isDestroy) {
						tv_state.setText("下载失败！");
					}
					break;
				case DOWN_OK:
					if (isDestroy || isfinish) {
						return;
					}

					SharedPreferences preferences = getSharedPreferences(
							"first_pref", MODE_PRIVATE);
					Editor editor = preferences.edit();

					editor.putBoolean("syssetfirstin", true);
					editor.commit();
					Uri uri = Uri.fromFile(FileUtil.updateFile);
					Intent startin = new Intent(Intent.ACTION_VIEW);
					startin.setDataAndType(uri,
							"application/vnd.android.package-archive");// 打开安装的文件
					startin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(startin);

					tv_state.setText("下载完毕，正在启动安装...");

					finish();

					break;
				case DOWN_ING:
					if (!isDestroy) {
						tv_state.setText("下载中..." + updateCount + "%");
						pb_update.setProgress(updateCount);
					}
					break;
				default:
					finish();
				}
			}
		};
		// This single Message carries the final DOWN_OK or DOWN_ERROR; progress updates each use a
		// new Message.
		message = new Message();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					long curdownsize = downloadUpdateFile(app_url,
							FileUtil.updateFile.toString());
					// A zero-byte download sends no message, so the screen stays at its last
					// progress text.
					if (curdownsize > 0) {
						message.what = DOWN_OK;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.what = DOWN_ERROR;
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	// 防止用户返回键退出应用
	public void onBackPressed() {

	}

	private Handler handler;
	private String app_name;
	private String app_url;
	private boolean isfinish = false;
	/**
	 * Used for both the connect and read timeouts, in milliseconds.
	 */
	private static final int TIMEOUT = 10 * 1000;// 超时
	private int downloadCount = 0;
	private int updateCount = 0;
	private boolean isDestroy = false;

	/**
	 * Returns the number of bytes written; a 404 status throws, as does any I/O error, and the
	 * caller turns either into DOWN_ERROR.
	 */
	private long downloadUpdateFile(String down_url, String file)
			throws Exception {
		int down_step = 5;
		downloadCount = 0;
		updateCount = 0;

		int totalSize;
		URL url = new URL(down_url);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url
				.openConnection();
		httpURLConnection.setConnectTimeout(TIMEOUT);
		httpURLConnection.setReadTimeout(TIMEOUT);

		totalSize = httpURLConnection.getContentLength();
		if (httpURLConnection.getResponseCode() == 404) {
			throw new Exception("fail!");
		}
		InputStream is = httpURLConnection.getInputStream();
		OutputStream os = new FileOutputStream(file, false);
		byte[] buff = new byte[1024];
		int readsize;
		while ((readsize = is.read(buff)) != -1) {

			os.write(buff, 0, readsize);


			downloadCount += readsize;
			// 每增加 down_step 个百分点通知一次进度
			if (updateCount == 0 || (downloadCount * 100L / totalSize - down_step) >= updateCount) {
				
				updateCount += down_step;

				Message curmessage = new Message();
				curmessage.what = DOWN_ING;
				handler.sendMessage(curmessage);
			}
		}
		if (httpURLConnection != null) {
			httpURLConnection.disconnect();
		}
		is.close();
		os.close();
		return downloadCount;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isDestroy = true;
	}
}
