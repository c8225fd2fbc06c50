/*
 * Base activity for the screens. In onCreate it creates the SharedStore, starts the push agent,
 * installs a custom action bar and builds a no-network dialog. Each onStart checks connectivity
 * and, when the "syssetlock" flag is set, may open the gesture lock screen. The isdestroy flag
 * lets callbacks and the Toast helper skip work after onDestroy. Header helpers bind a back button
 * and title to a layout view. finish() always adds the slide-out transition.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.myview.DefinedAlertDialog;
import ahu.husee.sidenum.other.Interface;
import ahu.husee.sidenum.store.SharedStore;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseSLActivity extends SherlockActivity {
	protected TextView tv_right;
	protected TextView tv_right2;
	protected SharedStore mstore;
	private DefinedAlertDialog netDialog;
	private TextView tvTitle;
	private View headerView;
	
	/**
	 * Set true in onDestroy and reset in onCreate; subclasses check it in async callbacks.
	 */
	protected boolean isdestroy=false;  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mstore = new SharedStore(this);
		isdestroy=false;  
		PushAgent.getInstance(this).onAppStart();
		initHeader();	
		// 检测网络
		netDialog = new DefinedAlertDialog(this, this.getResources().getString(R.string.nav_net_note), new String[] {
				"重试", "退出" }, R.style.FullDialog);
		// Retry runs the connectivity check again. Exit sends a Home intent and dismisses the
		// dialog without finishing the activity.
		netDialog.setAlterListener(new Interface.OnAlterListener() {
			@Override
			public void positive() {
				netManage();
			}

			@Override
			public void nagative() {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				netDialog.dismiss();

			}
		});
	}
	private void initHeader() {
		// The inflated title bar fills the action bar; the home icon and the built-in title are
		// hidden so only the custom view shows.
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER);
		View viewTitleBar = getLayoutInflater().inflate(R.layout.head_actionbar, null);
		this.getSupportActionBar().setCustomView(viewTitleBar, lp);
		this.getSupportActionBar().setDisplayShowHomeEnabled(false);
		this.getSupportActionBar().setDisplayShowTitleEnabled(false);
		this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		this.getSupportActionBar().setDisplayShowCustomEnabled(true);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		tvTitle = (TextView) this.getSupportActionBar().getCustomView().findViewById(android.R.id.title);
		tv_right = (TextView) this.getSupportActionBar().getCustomView().findViewById(R.id.right_btn);
		tv_right2 = (TextView) this.getSupportActionBar().getCustomView().findViewById(R.id.right_btn2);
		// Called during super.onCreate, so a subclass override runs before the subclass's own
		// onCreate body has set its fields.
		setRightDrawable(tv_right);
		this.getSupportActionBar().getCustomView().findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	public void setRightDrawable(TextView tv_right){
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		netManage();
		if (mstore.getBoolean("syssetlock", false)) {
			startLock(false);
		}
	}
	private void netManage() {
		println("isNetworkConnected" + isNetworkConnected());
		if (!isNetworkConnected()) {
			netDialog.show();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Acts only when the gesture password or the two-way setting is on; it then stores
	 * "syssetlock" as lock (false from onStart) and opens GesturePWActivity. If neither setting is
	 * on, the flag stays set.
	 */
	private void startLock(boolean lock) {

		if (mstore.getBoolean("syssetgesturepw", false) || mstore.getBoolean("syssettwoway", false)) {
			mstore.putBoolean("syssetlock", lock);
			mstore.commit();
			Intent nintent = new Intent(BaseSLActivity.this, GesturePWActivity.class);
			nintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(nintent);
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isdestroy = true;
	}
	/**
	 * Shows nothing once the activity is destroyed.
	 */
	protected void Toast(final String toast){
		if(!isdestroy)
			Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}
	public View getHeaderView() {
		return headerView;
	}
	/**
	 * Both overloads store the header and wire its "rl_back" child, if present, to onBackPressed.
	 */
	public void setHeaderView(View headerView) {
		this.headerView = headerView;
		View backView = headerView.findViewById(R.id.rl_back);
		if(backView!=null){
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
		View backView = headerView.findViewById(R.id.rl_back);
		if(backView!=null){
			backView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}
			});
		}
	}
	/**
	 * Writes only to the header view's title; setTitles writes to the action bar instead.
	 */
	public void setTitle(String title) {
		if(headerView!=null){
			TextView tv_title = (TextView) headerView.findViewById(R.id.tv_title);
			if(tv_title!=null)
				tv_title.setText(title);
		}
	}
	@Override
	public void setTitle(int title) {
		if(headerView!=null){
			TextView tv_title = (TextView) headerView.findViewById(R.id.tv_title);
			if(tv_title!=null)
				tv_title.setText(this.getResources().getString(title));
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled, but only home finishes the screen.
		if (item.getItemId() == android.R.id.home)
			finish();
		return true;
	}

	@Override
	public void finish() {
		// Every finish, including back and menu paths, gets the left-enter/right-exit animation.
		super.finish();
		this.overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	public void setTitles(String title) {
		if (title != null && !title.equals("")) {
			getSupportActionBar().setTitle(title);
			tvTitle.setText(title);
		}
	}

	public void setTitles(int title) {
		// A resource id of 0 is treated as "no title" and ignored.
		if (title != 0) {
			getSupportActionBar().setTitle(title);
			tvTitle.setText(title);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Toast("系统内存不足，请关闭一些不必要的程序！");
		finish();
	}

	public void println(String note) {
		System.out.println(note);
	}

	public boolean isNetworkConnected() {
		// Returns false after destroy or when there is no active network; otherwise it returns the
		// active network's availability.
		if(!isdestroy){
			ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
