/*
 * Downloads an APK from the URL in the starting intent, shows progress in a status-bar
 * notification, and hands the file to the system package installer only if it has this app's
 * package name and the same set of signatures as the installed app. onStartCommand creates the
 * target file and the notification before it starts the worker thread, because the download loop
 * writes into the notification fields. The worker posts its result as a Message to a Handler made
 * on the thread that ran onStartCommand. That handler launches the install or shows the failure,
 * then stops the service.
 */
package ahu.husee.sidenum.service;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.activity.NewMainActivity;
import ahu.husee.sidenum.util.FileUtil;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 更新安装服务
 * 
 */
public class UpdateService extends Service {

	// 通知栏
	private NotificationManager notificationManager = null;
	// 通知栏消息
	private Notification notification = null;
	// 自定义通知布局
	private RemoteViews contentView = null;

	private Intent updateIntent = null;
	private PendingIntent pendingIntent = null;

	private String app_name;
	private String app_url;
	/**
	 * One id serves every notify and cancel call, so each progress update replaces the same
	 * notification instead of adding a new one.
	 */
	private int notification_id = 0;

	private static final int DOWN_OK = 1;// 下载完毕
	private static final int DOWN_ERROR = 0;// 下载失败
	private static final int TIMEOUT = 10000;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system can restart a service with a null intent; such a start does nothing and
		// returns the base result.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		// The fallback name applies only when reading the extras throws; a merely missing name
		// extra leaves app_name null.
		try {
			app_name = intent.getStringExtra("extraappname");
			app_url = intent.getStringExtra("extradownloadurl");
		} catch (Exception e) {
			app_name = "sidenum";
		}
		if(app_url == null){
			return super.onStartCommand(intent, flags, startId);
		}
		 // 创建文件
		FileUtil.createFile(app_name);
		// 创建通知
		createNotification();
		// 开启线程下载
		createThread();

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 开启下载线程
	 */
	@SuppressLint("HandlerLeak")
	public void createThread() {

		// Made here, on the thread running onStartCommand, so handleMessage runs on that thread's
		// looper and not on the worker; the install launch, the notification changes and stopSelf
		// all happen there.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWN_OK:

					SharedPreferences agreement_setting = getSharedPreferences(
							"first_pref", MODE_PRIVATE);
					// 标记首次进入
					SharedPreferences.Editor editor = agreement_setting.edit();
					editor.putBoolean("syssetfirstin", true);
					editor.commit();

					// 安装下载好的文件
					Uri uri = Uri.fromFile(FileUtil.updateFile);
					// Viewing the file with the package-archive MIME type hands it to the system
					// installer; NEW_TASK is needed because a Service is not an Activity context.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					UpdateService.this.startActivity(intent);

					notification.setLatestEventInfo(UpdateService.this,
							app_name, "正在安装...", pendingIntent);// 显示通知信息

					// Posting the final text and cancelling at once removes the download
					// notification after the installer has been launched.
					notificationManager.notify(notification_id, notification);
					notificationManager.cancel(notification_id);
					stopSelf();
					break;
				case DOWN_ERROR:
					notification.setLatestEventInfo(UpdateService.this,
							app_name, "下载失败", pendingIntent);// 显示通知信息
					notificationManager.notify(notification_id, notification);
					stopSelf();
					break;
				default:
					stopSelf();
				}
			}
		};
		// The worker fills in this single Message and sends it to the handler above, which moves
		// the result back to the handler's thread.
		final Message message = new Message();
		// 开启一个新的线程下载
		new Thread(new Runnable() {
			public void run() {
				try {
					long downloadSize = downloadUpdateFile(app_url,
							FileUtil.updateFile.toString());
					if (downloadSize > 0) {
						// An archive that fails the signature check is reported as DOWN_ERROR and
						// never reaches the installer.
						if (isSignedLikeInstalledPackage(FileUtil.updateFile
								.toString())) {
							// 下载成功
							message.what = DOWN_OK;
						} else {
							message.what = DOWN_ERROR;
						}
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.what = DOWN_ERROR;
					// 下载失败
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * Returns true only when the archive parses, has at least one signature, declares this app's
	 * own package name, and has the same signature set as the installed package.
	 */
	private boolean isSignedLikeInstalledPackage(String archivePath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(archivePath,
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Comparing HashSets ignores order and duplicates but needs identical members:
			// installed {A} against archive {A, B} gives false.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 创建通知
	 */
	public void createNotification() {

		notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		// 定义Notification的各种属性
		notification = new Notification(R.drawable.ic_launcher, "开始下载",
				System.currentTimeMillis());
		updateIntent = new Intent(this, NewMainActivity.class);
		pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
		notification.setLatestEventInfo(this, app_name, "下载：" + "0%",
				pendingIntent); // 显示通知信息

		notificationManager.notify(notification_id, notification);

		// 自定义通知，带图标和进度条
		contentView = new RemoteViews(getApplication().getPackageName(),
				R.layout.notification_item);
		// The custom layout starts at 0 of 100 and replaces the standard content view; later
		// progress updates write into this same RemoteViews.
		contentView.setTextViewText(R.id.notificationTitle, "正在下载");
		contentView.setProgressBar(R.id.notification_Progress, 100, 0, false);
		notification.contentView = contentView;
		// 需要随时修改notification的内容，将它和updateIntent,
		// pendingIntent无关联，但还能指向点击通知要跳转的界面
		updateIntent = new Intent(this, NewMainActivity.class);
		updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
		notification.contentIntent = pendingIntent;
		notificationManager.notify(notification_id, notification);
	}

	/**
	 * 下载更新文件
	 */
	public long downloadUpdateFile(String down_url, String file)
			throws Exception {
		int down_step = 5;// 提示step
		int totalSize;// 文件总大小
		int downloadCount = 0;// 已经下载好的大小
		int updateCount = 0;// 已经提示的进度百分比

		InputStream inputStream;
		OutputStream outputStream;

		URL url = new URL(down_url);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url
				.openConnection();
		httpURLConnection.setConnectTimeout(TIMEOUT);
		httpURLConnection.setReadTimeout(TIMEOUT);
		// 获取下载文件的size
		httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
		// Because identity encoding was requested above, this is the raw byte count; it is -1 when
		// the server sends no length.
		totalSize = httpURLConnection.getContentLength();
		inputStream = httpURLConnection.getInputStream();
		outputStream = new FileOutputStream(file, false);// 文件存在则覆盖掉

		byte buffer[] = new byte[1024];
		int readsize = 0;
		while ((readsize = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, readsize);
			downloadCount += readsize;// 时时获取下载到的大小

			System.out.println("nortify_times:" + totalSize + ";"
					+ downloadCount);

			/** 每次增张5%提示 */
			if (updateCount == 0
					|| (downloadCount * 100L / totalSize - down_step) >= updateCount) {
				// The first chunk always shows 5%; after that each chunk raises the shown value by
				// at most one step, and only when the real percentage minus a step reaches it.
				// With 2000 bytes total, chunks of 1024 and 976 give 5% and then 10%:
				// 1024*100/2000 is 51, then 100-5=95 ≥ 5. Using 100L keeps the product from
				// overflowing an int on large files.
				updateCount += down_step;
				// 改变通知栏
				notification.setLatestEventInfo(this, "正在下载...", updateCount
						+ "%", pendingIntent); // 显示通知信息
				contentView.setTextViewText(R.id.notificationPercent,
						updateCount + "%");
				contentView
						.setProgressBar(R.id.notification_Progress, 100,
								updateCount, false);
				notification.contentView = contentView;
				notificationManager.notify(notification_id, notification);
			}
		}
		if (httpURLConnection != null) {
			httpURLConnection.disconnect();
		}
		inputStream.close();
		outputStream.close();

		// This is the number of bytes actually read, not the declared size; the caller counts only
		// a positive value as a finished download.
		return downloadCount;
	}
}
