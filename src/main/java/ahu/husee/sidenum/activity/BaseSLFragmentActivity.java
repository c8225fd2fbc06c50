/*
 * Base screen for the app's fragment activities. onCreate creates the shared preference store,
 * signals app start to the push agent, installs a custom action bar header and builds a
 * network-warning dialog; onStart then checks connectivity and shows that dialog when no network
 * is available. Subclasses adjust the header through the visibility and title helpers, which look
 * up views in the custom view set by initHeader, so they only work after onCreate. The isdestroy
 * flag, set in onDestroy, suppresses toasts and makes the network check report false once the
 * activity is gone.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.myview.DefinedAlertDialog;
import ahu.husee.sidenum.other.Interface;
import ahu.husee.sidenum.store.SharedStore;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseSLFragmentActivity extends SherlockFragmentActivity {

	/**
	 * Set by setHeaderView and separate from the action bar's custom view; setTitle writes into
	 * its tv_title child and does nothing while this is null.
	 */
	private View headerView;
	private TextView tvTitle, tvTitle_left;
	protected TextView tv_right, tv_right2;
	/**
	 * Becomes true in onDestroy; Toast and isNetworkConnected read it so they skip work on a
	 * destroyed activity.
	 */
	protected boolean isdestroy = false;
	protected SharedStore mstore;
	private DefinedAlertDialog netDialog;

	/**
	 * 切换标签的接口
	 * 
	 */
	public interface OnTabChangedListener {
		public void OnSelected();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume to the analytics agent, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化基础数据存储
		mstore = new SharedStore(this);

		PushAgent.getInstance(this).onAppStart();
		initHeader();
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		// The dialog's buttons are retry and exit; retry reruns netManage, which shows the dialog
		// again if the network is still down.
		netDialog = new DefinedAlertDialog(this, getResources().getString(
				R.string.nav_net_note), new String[] { "重试", "退出" },
				R.style.FullDialog);
		netDialog.setAlterListener(new Interface.OnAlterListener() {

			@Override
			public void positive() {
				netManage();
			}

			@Override
			public void nagative() {
				// Exit starts the home screen, which sends the app to the background, and
				// dismisses the dialog, but it does not finish this activity.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				netDialog.dismiss();
			}
		});
	}

	private void initHeader() {
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View v = getLayoutInflater()
				.inflate(R.layout.head_actionbar, null);
		// DISPLAY_SHOW_CUSTOM as the only display option clears the home, title and logo display
		// until helpers such as setHomeLogo turn them back on.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setCustomView(v, params);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		tvTitle = (TextView) getSupportActionBar().getCustomView()
				.findViewById(android.R.id.title);
		tvTitle_left = (TextView) getSupportActionBar().getCustomView()
				.findViewById(R.id.title_left);
		// title_left and left_btn start hidden; setTitleLeft and setback reveal them.
		getSupportActionBar().getCustomView().findViewById(R.id.title_left)
				.setVisibility(View.GONE);
		tv_right = (TextView) getSupportActionBar().getCustomView()
				.findViewById(R.id.right_btn);
		tv_right2 = (TextView) getSupportActionBar().getCustomView()
				.findViewById(R.id.right_btn2);
		getSupportActionBar().getCustomView().findViewById(R.id.left_btn)
				.setVisibility(View.GONE);
		getSupportActionBar().getCustomView().findViewById(R.id.left_btn)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// left_btn closes the screen through finish, so it also plays the
						// slide-out animation.
						finish();
					}
				});
	}

	public void setHomeLogo(int drawable) {
		// A zero resource id means no drawable, so the none color resource is used as a blank icon
		// instead.
		if (drawable != 0)
			getSupportActionBar().setIcon(drawable);
		else if (drawable == 0)
			getSupportActionBar().setIcon(R.color.none);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
	}
	
	public void setback(int visible) {
		// Any value other than 0 shows the button; setback(1) and setback(8) both make it visible.
		if (visible==0) {
			getSupportActionBar().getCustomView().findViewById(R.id.left_btn)
					.setVisibility(View.GONE);
		} else {
			getSupportActionBar().getCustomView().findViewById(R.id.left_btn)
					.setVisibility(View.VISIBLE);
		}
	}
	public void settitle(int visible) {
		if (visible==0) {
			getSupportActionBar().getCustomView().findViewById(R.id.left_btn)
					.setVisibility(View.GONE);
		} else {
			getSupportActionBar().getCustomView().findViewById(R.id.left_btn)
					.setVisibility(View.VISIBLE);
		}
	}
	public void setTitleLeft(int visible) {
		if (visible==0) {
			getSupportActionBar().getCustomView()
					.findViewById(R.id.title_left).setVisibility(View.GONE);
		} else {
			getSupportActionBar().getCustomView()
					.findViewById(R.id.title_left).setVisibility(View.VISIBLE);
		}

		// Besides toggling title_left, this hides the logo, the home area and the standard title,
		// leaving only the custom header text.
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}
	public void sethend(int visible) {
		if (visible==0) {
			getSupportActionBar().getCustomView().findViewById(R.id.head)
					.setVisibility(View.GONE);
		} else {
			getSupportActionBar().getCustomView().findViewById(R.id.head)
					.setVisibility(View.VISIBLE);
		}
	}
	public void setTitleLogo(int drawable) {
		if (drawable != 0)
			getSupportActionBar().setIcon(drawable);
		else
			getSupportActionBar().setIcon(R.color.none);

		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		// 开始判断网络连接状态
		netManage();
	}

	/**
	 * Acts only when the gesture password or two-way option is enabled in the store. It saves and
	 * commits the lock flag, then brings GesturePWActivity to the front, reusing that activity if
	 * it is already on top.
	 */
	private void startLock(boolean lock) {
		if (mstore.getBoolean("syssetgesturepw", false)
				|| mstore.getBoolean("syssettwoway", false)) {
			mstore.putBoolean("syssetlock", lock);
			mstore.commit();

			Intent nintent = new Intent(this, GesturePWActivity.class);
			nintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(nintent);
			System.out.println("==================");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 关闭窗口
		isdestroy = true;
	}

	protected void Toast(String toast) {
		if (!isdestroy)
			Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}

	public View getHeaderView() {
		return headerView;
	}

	public void setHeaderView(View headerView) {
		this.headerView = headerView;
		View backView = headerView.findViewById(R.id.rl_back);
		if (backView != null) {
			backView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}

			});
		}
	}

	public void setHeaderView(int headerViewid) {
		this.headerView = findViewById(headerViewid);
		// findViewById returns null when the id is not in the current content view, so this
		// overload needs setContentView to have run first.
		View backView = headerView.findViewById(R.id.rl_back);
		if (backView != null) {
			backView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}

			});
		}
	}

	public void setTitle(String title) {
		if (headerView != null) {
			TextView tv_title = (TextView) headerView
					.findViewById(R.id.tv_title);
			if (tv_title != null) {
				tv_title.setText(title);
			}
		}
	}

	@Override
	public void setTitle(int title) {
		if (headerView != null) {
			TextView tv_title = (TextView) headerView
					.findViewById(R.id.tv_title);
			if (tv_title != null) {
				tv_title.setText(title);
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// The toast is shown before finish, while isdestroy is still false, so it is not
		// suppressed.
		Toast("系统内存不足，请关闭一些不必要的程序！");
		this.finish();
	}

	public void setTitles(String title) {
		// Null or empty titles are ignored and the current text stays. Otherwise the action bar
		// title and the custom header title both get the same text.
		if (title != null && !title.equals("")) {
			getSupportActionBar().setTitle(title);
			tvTitle.setText(title);
		}
	}

	public void setTitles(int title) {
		// Android never assigns resource id 0, so a zero id is ignored.
		if (title != 0) {
			getSupportActionBar().setTitle(title);
			tvTitle.setText(title);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled, but only the home item does anything, which is to
		// close the screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, so every close path, including left_btn and the home item, uses
		// the left-enter/right-exit animation.
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	public void println(String note) {
		System.out.println(note);
	}

	private void netManage() {
		// isNetworkConnected is queried twice: once for the log line and once for the decision.
		println("isNetworkConnected" + isNetworkConnected());
		if (!isNetworkConnected()) {
			netDialog.show();
		}
	}

	/**
	 * Reports connected only when an active network exists and says it is available. With no
	 * active network, or after onDestroy, the result is false.
	 */
	public boolean isNetworkConnected() {
		if (!isdestroy) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
