/*
 * Gives each screen a SharedStore, a destroyed flag, Umeng session calls in onResume and onPause,
 * and a header bar whose back button and title text it manages. isdestroy is false from onCreate
 * until onDestroy, and Toast checks it so a finished screen shows no messages. The header helpers
 * depend on setHeaderView having run first; before that, the title setters do nothing.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.store.SharedStore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

/**
 * @describe 基类界面，所有初使化、手势加锁、数据都在这里处理
 */
public class BaseActivity extends Activity {

	// 存储
	protected SharedStore mstore;
	protected boolean isdestroy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mstore = new SharedStore(this);
		isdestroy = false;
	}

	@Override
	protected void onStart() {
		super.onStart();

	}


	/**
	 * 打印信息
	 * @param note
	 */
	protected void println(String note) {
		System.out.println(note);
	}

	@Override
	public void onResume() {
		super.onResume();

		// MobclickAgent expects onResume and onPause to be paired for each screen, so subclasses
		// that override these must call super.
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 加锁
	 * 
	 * @param lock
	 */
	private void startLock(boolean lock) {
		// 开启手势密码或两步验证激活时才处理
		if (mstore.getBoolean("syssetgesturepw", false)
				|| mstore.getBoolean("syssettwoway", false)) {
			// The lock flag is stored only when a gesture password or two-way check is enabled.
			// FLAG_ACTIVITY_SINGLE_TOP reuses GesturePWActivity if it is already on top instead of
			// stacking another copy.
			mstore.putBoolean("syssetlock", lock);
			mstore.commit();

			Intent nintent = new Intent(this, GesturePWActivity.class);
			nintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(nintent);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isdestroy = true;
	}

	protected void Toast(String toast) {
		if (!isdestroy)
			Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}
	
	private View headerView;

	/**
	 * @return the headerView
	 */
	public View getHeaderView() {
		return headerView;
	}

	/**
	 * @param headerView the headerView to set
	 */
	public void setHeaderView(View headerView) {
		this.headerView = headerView;
			View backView = headerView.findViewById(R.id.rl_back);
			if(backView != null)
			backView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}
			});
	}
	
	/**
	 * @param headerViewid id of the headerView to set
	 */
	public void setHeaderView(int headerViewid) {
		
		// Must run after setContentView, and the id must exist, because headerView is used without
		// a null check; the back view itself is optional.
		this.headerView = findViewById(headerViewid);
			View backView = headerView.findViewById(R.id.rl_back);
			if(backView != null)
			backView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}
			});
	}
	
	/**
	 * 设置名称栏标签的名称
	 * @param title 名称
	 */
	public void setTitle(String title) {
		if(headerView != null){
			TextView tv_title =  (TextView) headerView.findViewById(R.id.tv_title);
			if(tv_title != null)
			tv_title.setText(title);
		}
	}
	
	/**
	 * 设置名称栏标签的名称
	 * @param title 名称resource
	 */
	@Override
	public void setTitle(int title) {
		// Overrides Activity.setTitle without calling super, so the resource text goes only into
		// the header's tv_title.
		if(headerView != null){
			TextView tv_title =  (TextView) headerView.findViewById(R.id.tv_title);
			if(tv_title != null)
			tv_title.setText(getResources().getString(title));
		}
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// The toast is shown before finish, while isdestroy is still false.
		Toast("系统内存不足，请关闭一些不必要的程序！");
		this.finish();
	}
	

}
