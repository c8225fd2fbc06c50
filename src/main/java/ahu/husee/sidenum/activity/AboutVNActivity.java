/*
 * Shows the installed version name, asks ActionUtil for the latest release, and reveals
 * btn_newversion when the installed versionCode is lower; it also opens the dialer for the contact
 * line. ActionUtil reports back through the OnPassBackListener set in initLayout, so that listener
 * is registered before the first getNewVersion(false) call. The button's own click calls
 * getNewVersion(true), and its result arrives through the same listener.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.model.DownLoadModel;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.other.Interface;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 功能:关于应用
 */
public class AboutVNActivity extends BaseSLActivity {
	// 动作操作类
	private ActionUtil actionUtil;
	private Button btn_newversion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_vn);
		// 初始化辅助类
		actionUtil = new ActionUtil(this);
		initLayout();
	}

	private void initLayout() {
		// 获取版本号
		String version = "";
		// If the package lookup fails, version stays empty and the version label is shown blank.
		try {
			PackageInfo pi = getApplicationContext().getPackageManager().getPackageInfo(this.getPackageName(), 0);
			version = pi.versionName;
			int versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		setHeaderView(findViewById(R.id.header));
		setTitles(R.string.nav_set_aboutus);

		TextView tv_version = (TextView) findViewById(R.id.version);

		tv_version.setText(version);

		btn_newversion = (Button) findViewById(R.id.btn_newversion);
		btn_newversion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				actionUtil.getNewVersion(true);
			}
		});

		actionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel model) {
				// Returns early once isdestroy is set, so a reply that arrives after the screen
				// has gone touches no views.
				if (isdestroy)
					return;
				if (model == null) {
					Toast("网络连接异常!");
				} else {
					// The value -1 marks a failed lookup. If getPackageInfo throws, newVersion
					// also stays null, so the comparison below does not run.
					int versionCode = -1;
					// 获取当前版本号
					PackageInfo pi;
					DownLoadModel newVersion = null;
					try {
						pi = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
						versionCode = pi.versionCode;
						newVersion = (DownLoadModel) model;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					// 进行判定是否有新版
					if (newVersion != null) {
						System.out.println(versionCode + "　　" + newVersion.LastVersion);

						// Example: installed code 5 against LastVersion 7 shows the button whether
						// or not 5 reaches LeastVersion. Installed code 7 leaves the button's
						// visibility as the layout set it.
						if (versionCode >= 0 && versionCode < newVersion.LastVersion) {
							// 不强制改版
							if (versionCode >= newVersion.LeastVersion) {
								btn_newversion.setVisibility(View.VISIBLE);
							}
							// 强制改版
							else if (versionCode < newVersion.LeastVersion) {
								btn_newversion.setVisibility(View.VISIBLE);
							} else {
								btn_newversion.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		});
		actionUtil.getNewVersion(false);

		TextView call_me = (TextView) findViewById(R.id.call_me);
		// 下划线
		call_me.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		call_me.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String pn = "055100000000";
				// ACTION_DIAL only fills in the number in the dialer; the user still places the
				// call, so no call permission is used here.
				Uri uri = Uri.parse("tel:" + Uri.encode(pn));
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);

	}
}
