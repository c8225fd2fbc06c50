/*
 * Shows the share-reward state taken from the isshare extra, plus a share button that opens the
 * share panel. When isshare is "0", each tap also sends the com.isshare broadcast. Any other
 * value, including a missing extra, leaves the status text as laid out and sends nothing.
 */
package ahu.husee.sidenum.fragment;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.activity.BaseSLActivity;
import ahu.husee.sidenum.util.ShareUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 分享有礼：extra "isshare" 为"1"已领取奖励，"0"分享可获赠6小时体验时长。
 * 未领取时分享后发出广播"com.isshare"，由FragmentMe领取奖励。
 */
public class ShareUs extends BaseSLActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_us);
		setTitles("分享有礼");
		final String isshare = getIntent().getStringExtra("isshare");
		TextView tv_state = (TextView) findViewById(R.id.tv_share_state);
		if ("1".equals(isshare)) {
			tv_state.setText("您已领取过分享奖励");
		} else if ("0".equals(isshare)) {
			tv_state.setText("分享给好友，额外获赠6小时体验时长！");
		}
		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ShareUtil(ShareUs.this).toShare().openShare(ShareUs.this, false);
				// Every tap sends the broadcast again while the extra is "0"; this screen never
				// changes isshare itself.
				if ("0".equals(isshare))
					sendBroadcast(new Intent("com.isshare"));
			}
		});
		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
