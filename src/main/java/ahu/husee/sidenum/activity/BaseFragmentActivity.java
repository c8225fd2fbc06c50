/*
 * Base activity that reports resume and pause to Umeng's MobclickAgent, keeps a SharedStore for
 * settings and tracks whether it has been destroyed. onCreate builds the store before onStart
 * reads it, and onStart may open GesturePWActivity when the stored lock flag and a gesture or
 * two-way setting are on. Header helpers wire a back button to onBackPressed and set a title
 * inside the header view, and they do nothing until a header is assigned.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.store.SharedStore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity {
	protected SharedStore mstore;
	/**
	 * Reset to 0 in onCreate and raised by one in each onStart; create, start, stop, start gives
	 * 2.
	 */
	private int startTimes = 0;// 启动次数
	/**
	 * Set true in onDestroy; Toast checks it to skip UI work after destroy.
	 */
	protected boolean isdestroy = false;
	/**
	 * 友盟统计
	 */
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mstore = new SharedStore(this);
		setStartTimes(0);
		isdestroy = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// startLock(false) clears the stored flag before launching the lock screen, so the next
		// onStart does not open it again.
		if (mstore.getBoolean("syssetlock", false)) {
			startLock(false);
		}
		setStartTimes(getStartTimes() + 1);
	}

	private void startLock(boolean lock) {
		// With neither setting on, nothing is launched and the lock flag stays true.
		if (mstore.getBoolean("syssetgesturepw", false)
				|| mstore.getBoolean("syssettwoway", false)) {
			mstore.putBoolean("syssetlock", lock);
			mstore.commit();
			Intent nintent = new Intent(this, GesturePWActivity.class);
			// If GesturePWActivity is already on top of the task, it is reused rather than stacked
			// again.
			nintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(nintent);
			System.out.println("==================");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isdestroy = true;
	}

	protected void Toast(String toast) {
		if (!isdestroy) {
			Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
		}
	}
	
	//  顶部按钮 公用
		
		public interface OnTabChangedListener {
			void OnSelected();
		}
		
		private View headerView;

		public View getHeaderView() {
			return headerView;
		}

		/**
		 * The back view is optional; a header without rl_back gets no click listener.
		 */
		public void setHeaderView(View headerView) {
			this.headerView = headerView;
			View backView = headerView.findViewById(R.id.rl_back);
			if (backView != null) {
				backView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
			}
		}

		public void setHeaderView(int headerViewid) {
			// Looks the header up in the content view, so this must follow setContentView;
			// otherwise findViewById returns null and the next line throws NullPointerException.
			headerView = findViewById(headerViewid);
			View backView = headerView.findViewById(R.id.rl_back);
			if (backView != null) {
				backView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
			}
		}

		public void setTitle(String title) {
			// Without a header, or a header lacking tv_title, the title is silently not set.
			if(headerView!=null){
				TextView tv_title = (TextView) headerView.findViewById(R.id.tv_title);
				if (tv_title != null) {
					tv_title.setText(title);
				}
			}
			
		}

		@Override
		public void setTitle(int title) {
			if(headerView!=null){
				TextView tv_title = (TextView) headerView.findViewById(R.id.tv_title);
				if (tv_title != null) {
					tv_title.setText(title);
				}
			}			
		}

	public int getStartTimes() {
		return startTimes;
	}

	public void setStartTimes(int startTimes) {
		this.startTimes = startTimes;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Shows a toast and then closes this activity.
		Toast("系统内存不足，请关闭一些不必要的程序！");
		finish();
	}
	

}
