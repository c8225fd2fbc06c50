/*
 * Settings screen for the two-way entry flag, with the same structure as the gesture settings
 * screen. onStart reloads syssettwoway each time the screen becomes visible, and uses it to set
 * the switch and to show or hide the change link. The change link opens
 * SetSecondGesturePWActivity. Toggling the switch here writes only its own flag and leaves the
 * gesture flag alone.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.myview.SwitchButton;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 设置双入口密码模式
 */
public class SetUpTwoWayActivity extends BaseActivity{
	
	private SwitchButton sb;
	
	private TextView tv_change;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the gesture settings layout; initLayout swaps in the two-way title and labels.
		setContentView(R.layout.activity_setup_gpw);
		initLayout();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		boolean isset = mstore.getBoolean("syssettwoway", false);
		if(isset){
			tv_change.setVisibility(View.VISIBLE);
		}else{
			tv_change.setVisibility(View.GONE);
		}
		sb.setChecked(isset);
	}
	
	private void initLayout(){
		TextView title = (TextView)findViewById(R.id.tv_title);
		title.setText(R.string.nav_safe_twoway);
		((TextView)findViewById(R.id.tv_gpw_openclose)).setText(R.string.nav_twoway_openclose);
		tv_change = ((TextView)findViewById(R.id.tv_gpw_change));
		tv_change.setText(R.string.nav_twoway_change);
		tv_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetUpTwoWayActivity.this, SetSecondGesturePWActivity.class);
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
				}
				// The flag is written and committed for both switch states, with no effect on
				// syssetgesturepw.
				mstore.putBoolean("syssettwoway", checkState);
				mstore.commit();
			}
		});
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetUpTwoWayActivity.this.onBackPressed();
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
