/*
 * Intro screen for two-way mode. It reuses the gesture-password body text and image and differs
 * only in the title. Its confirm button opens SetSecondGesturePWActivity only when the
 * "syssetgesturepw" flag in mstore is true. Otherwise it shows a toast asking the user to turn on
 * the gesture password first.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class FirstSetTwoWayActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firstset_twoway);
		initLayout();
	}

	private void initLayout(){
		((TextView)findViewById(R.id.tv_title)).setText(R.string.nav_safe_twoway);
		((TextView)findViewById(R.id.tv_info_one)).setText(R.string.nav_gpw_one);
		((TextView)findViewById(R.id.tv_info_two)).setText(R.string.nav_gpw_two);
		((ImageView)findViewById(R.id.iv_gpw_one)).setImageResource(R.drawable.bg_gesture_introduction);

		Button btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setText(R.string.action_positive_gpw);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The second gesture password depends on the first being set. The flag defaults to
				// false, so a store with no entry blocks this step.
				if(mstore.getBoolean("syssetgesturepw", false)){
					Intent intent = new Intent(FirstSetTwoWayActivity.this, SetSecondGesturePWActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
				}else{
					Toast("请先开启手势密码！");
				}

			}
		});

	}
	public void onBackPressed(){
		super.onBackPressed();
		finish();
		// Runs after finish so closing slides the opposite way to opening.
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
	public void onDestroy(){
		super.onDestroy();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
