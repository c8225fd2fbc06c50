/*
 * Shows a four-page swipeable guide built from FragmentGuidance pages 0 to 3, and keeps four
 * radio-button dots in step with the page the user lands on. While building the layout it also
 * reads a channel label from the app's manifest meta-data and reports it to the server through
 * ActionUtil, using "husee" when none is set. Back simply finishes the activity.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.adapter.MainPagerAdapter;
import ahu.husee.sidenum.fragment.FragmentGuidance;
import ahu.husee.sidenum.net.ActionUtil;

import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FirstPageGuidanceActivity extends FragmentActivity{


	private MainPagerAdapter mPagerAdapter;


	private RadioButton[] rb_indicator;
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firstpageguidance);
		initLayout();
	}

	private void initLayout(){
		mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		mPagerAdapter.add(new FragmentGuidance(0));
		mPagerAdapter.add(new FragmentGuidance(1));
		mPagerAdapter.add(new FragmentGuidance(2));
		mPagerAdapter.add(new FragmentGuidance(3));

		mViewPager = (ViewPager) this.findViewById(R.id.indicator_pager);
		// The limit equals the page count (4), so every guide page stays alive once created and
		// swiping back never rebuilds a fragment.
		mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
		mViewPager.setAdapter(mPagerAdapter);


		rb_indicator = new RadioButton[4];
		rb_indicator[0] = (RadioButton) findViewById(R.id.rb_indicator_1);
		rb_indicator[1] = (RadioButton) findViewById(R.id.rb_indicator_2);
		rb_indicator[2] = (RadioButton) findViewById(R.id.rb_indicator_3);
		rb_indicator[3] = (RadioButton) findViewById(R.id.rb_indicator_4);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public  void onPageSelected(int pos) {
				// Guards the array: if the adapter ever holds more pages than the four dots, those
				// pages just leave the last dot checked.
				if(pos<rb_indicator.length) {
					rb_indicator[pos].setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});


		reportAppChannel();

	}
	/**
	 * 上报渠道信息
	 */
	private void reportAppChannel(){
		String channel = null;
		//获取渠道
		try {
			ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			channel = applicationInfo.metaData.getString("HUSEE_CHANNEL");
			System.out.println("HUSEE_CHANNEL:"+channel);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A missing key (null) and an empty value both fall back to the default channel "husee".
		if(channel == null || channel.equals("")){
			channel = "husee";
		}
		ActionUtil mActionUtil = new ActionUtil(this);
		// The report is sent with no result listener set.
		mActionUtil.setOnPassBackListener(null);
		mActionUtil.ReportAppChannel(channel, "aVirNumber");
	}

	/**
	 * Back finishes at once, with no transition animation.
	 */
	public void onBackPressed(){
		finish();
	}
}
