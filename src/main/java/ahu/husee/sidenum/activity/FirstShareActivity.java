/*
 * Share screen. Tapping "begin share" builds the share text from a string resource. When the
 * user's stored "shareCode" is non-empty, it appends a sentence asking new users to enter that
 * referral code at registration for extra phone credit. It then hands the plain text to the system
 * chooser through ACTION_SEND.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class FirstShareActivity extends BaseSLActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_share);
		initLayout();
	}

	private void initLayout(){
		setTitles("分享赢话费");
		findViewById(R.id.tv_begin_share).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String sharecode = mstore.getString("shareCode", "");
				Log.i("sharecode", (sharecode == null) + "");
				StringBuilder shareText = new StringBuilder(getResources()
						.getString(R.string.nav_share_content));
				// The default "" and a null both skip the referral sentence. A code such as "AB12"
				// is inserted between the two fixed phrases.
				if (sharecode != null && !sharecode.equals("")) {
					shareText.append(" 注册时填写推荐码：" + sharecode
							+ "，还可获得额外话费奖励！");
				}
				Log.i("sharecode", shareText.toString());
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
				sendIntent.setType("text/plain");
				// The chooser is titled with the app name and lists every app that accepts
				// text/plain.
				startActivity(Intent.createChooser(sendIntent, getResources()
						.getText(R.string.app_name)));
			}
		});
	}

	public void onBackPressed(){
		super.onBackPressed();
		finish();
		// Runs after finish so the screen slides out the opposite way it came in.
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
