/*
 * Intro screen for the gesture password. It fills a shared title, text and image layout with
 * gesture-password resources. Its confirm button opens SetFirstGesturePWActivity with a slide-in
 * transition. The back row and the system back key both close the screen with the reverse slide.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class FirstSetGPWActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firstset_gpw);
		initLayout();
	}

	private void initLayout(){
		((TextView)findViewById(R.id.tv_title)).setText(R.string.nav_safe_gesturepw);
		((TextView)findViewById(R.id.tv_info_one)).setText(R.string.nav_gpw_one);
		((TextView)findViewById(R.id.tv_info_two)).setText(R.string.nav_gpw_two);
		((ImageView)findViewById(R.id.iv_gpw_one)).setImageResource(R.drawable.bg_gesture_introduction);

		Button btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setText(R.string.action_positive_gpw);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This intro stays on the back stack, so leaving the setup screen lands here
				// again.
				Intent intent = new Intent(FirstSetGPWActivity.this, SetFirstGesturePWActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			}
		});
		// Routes through onBackPressed so the back row gets the same closing animation as the back
		// key.
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	public void onBackPressed(){
		super.onBackPressed();
		finish();
		// Called after finish so the closing uses the left-enter/right-exit slide, the mirror of
		// the forward transition.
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
