/*
 * Shows whether the gesture password and the two-way lock are not set up, on or off, and sends
 * taps to the screens that create or change them. All state comes from mstore: a stored first or
 * second gesture password decides whether each item is set up, and the syssetgesturepw and
 * syssettwoway flags decide on or off. The labels are refreshed in onStart, so returning from a
 * setup screen shows the new state. The two-way row opens its settings only while the gesture
 * password is switched on.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class SafeAndPrivacyActivity extends BaseActivity {

	private TextView tv_gesture_status;
	private TextView tv_toway_status;
	private TextView tv_gesture;
	private TextView tv_toway;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_privacy);
		initLayout();

		
	}

	@Override
	public void onStart() {
		super.onStart();

		// An empty default means nothing has been stored under the key, which is what marks an
		// item as not set up.
		String gpw = mstore.getString("sysdatafirstgesturepw", "");
		String twowap = mstore.getString("sysdatasecondgesturepw",
				"");
		if (gpw.equals("")) {
			tv_gesture_status.setText(R.string.nav_status_uninit);
			// A click handler is attached only while no gesture password is stored; once one is, the
			// text leaves its taps to the row, whose click below opens the general setup screen.
			tv_gesture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(SafeAndPrivacyActivity.this,
							FirstSetGPWActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right_enter,
							R.anim.left_exit);
				}
			});
		} else {
			tv_gesture.setClickable(false);
			// The status shows on or off from the flag, and off when the flag was never written.
			if (mstore.getBoolean("syssetgesturepw", false)) {
				tv_gesture_status.setText(R.string.nav_status_open);
			} else {
				tv_gesture_status.setText(R.string.nav_status_close);
			}
		}

		// The two-way item mirrors the gesture item: while it is not set up, tapping its text
		// starts the first-time two-way setup.
		if (twowap.equals("")) {
			tv_toway_status.setText(R.string.nav_status_uninit);
			tv_toway.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(SafeAndPrivacyActivity.this,
							FirstSetTwoWayActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right_enter,
							R.anim.left_exit);
				}
			});
		} else {
			tv_toway.setClickable(false);
			if (mstore.getBoolean("syssettwoway", false)) {
				tv_toway_status.setText(R.string.nav_status_open);
			} else {
				tv_toway_status.setText(R.string.nav_status_close);
			}
		}
	}

	private void initLayout() {
		View child = findViewById(R.id.section_one);
		((TextView) child.findViewById(R.id.header_text))
				.setText(R.string.nav_private_lock);
		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.nav_pcmenu_safe);

		tv_gesture_status = (TextView) findViewById(R.id.tv_gesturepw_status);
		tv_toway_status = (TextView) findViewById(R.id.tv_twoway_status);

		tv_gesture = (TextView) findViewById(R.id.tv_gesturepw);
		tv_toway = (TextView) findViewById(R.id.tv_twoway);

		// The row always opens the general gesture setup screen, whatever the stored state.
		findViewById(R.id.rl_gesturepw).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(SafeAndPrivacyActivity.this,
								SetUpGPWActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.right_enter,
								R.anim.left_exit);
					}
				});

		findViewById(R.id.rl_twoway).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Two-way setup depends on the gesture lock, so it opens only while
						// syssetgesturepw is true. Otherwise a toast asks the user to turn the
						// gesture password on first.
						if (mstore.getBoolean("syssetgesturepw",
								false)) {
							Intent intent = new Intent(
									SafeAndPrivacyActivity.this,
									SetUpTwoWayActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.right_enter,
									R.anim.left_exit);
						} else {
							Toast("请先开启手势密码！");
						}
					}
				});

		findViewById(R.id.rl_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						onBackPressed();
					}
				});

	}

	@Override
	public void onBackPressed() {
		// The back arrow also goes through here, so both exits finish the screen with the
		// slide-back animation.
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
