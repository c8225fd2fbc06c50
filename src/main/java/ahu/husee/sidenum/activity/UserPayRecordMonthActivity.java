/*
 * Shows recharge records split by month, one page for each of the current month and the three
 * months before it. initLayout computes a month key per page with DateUtil, creates a
 * FragmentPayMonth for each key, hands them to a MainPagerAdapter and labels four tab views from
 * the same keys. Swiping the pager and tapping a tab both go through onClickIndex, which keeps the
 * pager, the PagerBar indicator and the selected tab in step. The recharge button opens
 * PayActivity.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.adapter.MainPagerAdapter;
import ahu.husee.sidenum.fragment.BaseFragment;
import ahu.husee.sidenum.fragment.FragmentPayMonth;
import ahu.husee.sidenum.myview.PagerBar;
import ahu.husee.sidenum.util.DateUtil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 
 *         按月显示充值记录的Activity
 */
public class UserPayRecordMonthActivity extends BaseSLFragmentActivity {
	private ViewPager viewPager;
	private PagerBar pb_indicator;

	/**
	 * Sizes the tab array, the fragment array and the month list together; it must match the four
	 * tab views looked up in initLayout.
	 */
	private int pagecount = 4;// ViewPager页数
	private MainPagerAdapter adapter;
	private BaseFragment fragments[];

	/**
	 * Built during field initialisation, so its length follows pagecount's initial value.
	 */
	private TextView tv_menu[] = new TextView[pagecount];
	private ArrayList<String> times;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_month);
		initLayout();
	}

	// ------------------基本UI---------------------------
	private void initLayout() {
		setHeaderView(R.id.header);
		setTitles(R.string.nav_pay_detail_nor);
		setTitleLogo(0);
		setback(1);

		times = new ArrayList<String>();
		// Counts i from 0 down to -3, so times.get(k) holds the value for offset -k and page 0 is
		// the most recent.
		for (int i = 0; i > -pagecount; i--) {
			times.add(DateUtil.getPayrecordTime(i));
		}

		viewPager = (ViewPager) findViewById(R.id.main_pager);
		adapter = new MainPagerAdapter(getSupportFragmentManager());
		fragments = new BaseFragment[pagecount];
		for (int i = 0; i < pagecount; i++) {
			fragments[i] = new FragmentPayMonth(times.get(i));
			adapter.add(fragments[i]);
		}

		pb_indicator = (PagerBar) findViewById(R.id.pb_indicator);
		pb_indicator.setNumPages(pagecount);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				onClickIndex(position);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Moves the indicator in proportion to the drag: width 400, four pages, page 1
				// dragged 100 px gives 100/4 + 400*1/4 = 125. All terms are integer divisions. An
				// offset of 0 is skipped, and onPageSelected then sets the final page.
				if (positionOffsetPixels != 0) {
					pb_indicator.setPosition(positionOffsetPixels
							/ adapter.getCount() + pb_indicator.getWidth()
							* position / adapter.getCount());
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// A limit equal to the page count keeps all four month fragments alive, so switching tabs
		// does not rebuild them.
		viewPager.setOffscreenPageLimit(adapter.getCount());
		viewPager.setAdapter(adapter);

		tv_menu[0] = (TextView) findViewById(R.id.tv_tab_menu0);
		tv_menu[1] = (TextView) findViewById(R.id.tv_tab_menu1);
		tv_menu[2] = (TextView) findViewById(R.id.tv_tab_menu2);
		tv_menu[3] = (TextView) findViewById(R.id.tv_tab_menu3);

		for (int i = 0; i < tv_menu.length; i++) {
			final int cur = i;
			// Each tab's label is derived from the same month key its fragment was built with, so
			// tab i and page i always match.
			tv_menu[i].setText(DateUtil.getMonthTimeFromYYMM(times.get(i)));
			tv_menu[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// cur is a final copy of i, so each listener keeps its own index instead of
					// the loop variable.
					onClickIndex(cur);
				}
			});
		}

		findViewById(R.id.btn_recharge).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								UserPayRecordMonthActivity.this,
								PayActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.right_enter,
								R.anim.left_exit);
					}
				});
	}

	// tv菜单的监听
	public void onClickIndex(int index) {
		// The indicator is updated before the range check, so it moves even for an index beyond
		// the tabs.
		pb_indicator.setCurrentPage(index);
		if (index <= tv_menu.length - 1) {
			// Jumps without animation; when called from onPageSelected the pager is already on
			// that page.
			viewPager.setCurrentItem(index, false);
			println("index:" + index);
			for (int i = 0; i < tv_menu.length; i++) {
				if (index == i) {
					tv_menu[i].setSelected(true);
				} else {
					tv_menu[i].setSelected(false);
				}
			}
		}
	}

	// --------------------------操作事件-----------------------------------
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);// 动画效果如后退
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
