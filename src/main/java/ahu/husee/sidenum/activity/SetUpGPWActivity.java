/*
 * Settings screen that turns the gesture pattern on or off and, while it is on, shows a link to
 * change it. onStart reads the syssetgesturepw flag each time the screen becomes visible, so
 * coming back from the pattern screen shows the saved state in both the switch and the link. The
 * switch listener writes its state straight to mstore and commits it. Turning the gesture off also
 * turns the two-way entry flag off; turning it on leaves that flag unchanged.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.myview.SwitchButton;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 设置手势密码
 */
public class SetUpGPWActivity extends BaseActivity{
	
	private SwitchButton sb;
	
	private TextView tv_change;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_gpw);
		initLayout();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// A missing flag reads as false, which hides the change link and shows the switch as off.
		boolean isset = mstore.getBoolean("syssetgesturepw", false);
		if(isset){
			tv_change.setVisibility(View.VISIBLE);
		}else{
			tv_change.setVisibility(View.GONE);
		}
		sb.setChecked(isset);
	}
	
	private void initLayout(){
		TextView title = (TextView)findViewById(R.id.tv_title);
		title.setText(R.string.nav_safe_gesturepw);
		((TextView)findViewById(R.id.tv_gpw_openclose)).setText(R.string.nav_gpw_openclose);
		tv_change = ((TextView)findViewById(R.id.tv_gpw_change));
		tv_change.setText(R.string.nav_gpw_change);
		tv_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the pattern-setting screen with a forward slide animation; this screen
				// stays on the back stack.
				Intent intent = new Intent(SetUpGPWActivity.this, SetFirstGesturePWActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			}
		});
		sb = (SwitchButton)findViewById(R.id.sb_openclose);
		sb.setOnChangedListener(new SwitchButton.OnChangedListener() {
			@Override
			public void OnChanged(SwitchButton wiperSwitch, boolean checkState) {
				if(checkState){
					tv_change.setVisibility(View.VISIBLE);
				}else{
					tv_change.setVisibility(View.GONE);
					// Only the off case writes syssettwoway, clearing the two-way entry along with
					// the gesture.
					mstore.putBoolean("syssettwoway", checkState);
				}
				mstore.putBoolean("syssetgesturepw", checkState);
				// Commits both flag writes together; the two-way flag is included only when the
				// switch is turned off.
				mstore.commit();
			}
		});
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetUpGPWActivity.this.onBackPressed();
			}
		});
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	
}
