/*
 * Shows one month's payment records in a paged list, taking the month from the launching intent's
 * "extramonth" extra. Each page is requested through ActionUtil, and one shared callback appends
 * the returned records to the adapter, hides the loading footer and shows or hides the
 * load-failure text. When scrolling stops near the end, the next page is requested, using the
 * adapter's current count as the start offset. The visible footer marks a request in flight, so a
 * second request is not started.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.adapter.PayRecordAdapter;
import ahu.husee.sidenum.model.ArrayModel;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.model.PayRecord;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.other.Interface;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class PayMonthDetailActivity extends BaseSLActivity {
	private static final String TAG = "PayMonthDetailActivity";
	private ActionUtil actionUtil;
	private ListView mListView;
	private PayRecordAdapter adapter_normal;

	/**
	 * Records asked for per request. It is also a threshold: paging continues only once at least
	 * this many records are loaded.
	 */
	private int pageSize = 20;

	private Interface.OnPassBackListener payrecordlistener;

	private TextView tv_loadfail;

	/**
	 * Loading footer. Its visibility doubles as the in-flight flag that is checked before another
	 * page is requested.
	 */
	private View listfoot;

	private String time;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_monthdetail);
		time = getIntent().getStringExtra("extramonth");
		Log.e("PayMonthDetailActivity", time + "");
		// A missing or empty month ends the activity, because every request sends the month.
		if (time == null || time.equals("")) {
			Toast("时间选择错误!");
			finish();
		}
		listfoot = getLayoutInflater().inflate(R.layout.view_list_footer_loading,
				null);
		initLayout();
	}

	private void initLayout() {
		setTitles(R.string.nav_call_detail_nor);
		tv_loadfail = (TextView) findViewById(R.id.tv_load_fail);
		mListView = (ListView) findViewById(R.id.lv_payrecord);

		// Added as a non-selectable footer before setAdapter. It counts in ListView.getCount() but
		// not in the adapter's count.
		mListView.addFooterView(listfoot, null, false);
		adapter_normal = new PayRecordAdapter(this);
		mListView.setAdapter(adapter_normal);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Example with 20 records loaded: the ListView count is 21 with the footer, so
					// stopping at position 17 or later asks for the next page. A first page
					// shorter than 20 means no further pages are requested.
					if (mListView.getLastVisiblePosition() >= mListView
							.getCount() - 4
							&& adapter_normal.getCount() >= pageSize
							&& listfoot.getVisibility() != View.VISIBLE) {
						getRecord();
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// http回调,支付记录
		payrecordlistener = new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel baseModel) {
				// Skips UI work once the activity is destroyed, since the response can arrive
				// late.
				if (!isdestroy) {
					listfoot.setVisibility(View.GONE);
					if (baseModel != null) {
						tv_loadfail.setVisibility(View.GONE);
						ArrayModel lm = (ArrayModel) baseModel;
						for (Object o : lm.arraylist) {
							PayRecord temp = (PayRecord) o;
							adapter_normal.add(temp);
						}
						// Checked after appending, so the failure text appears only when no page
						// has produced any record.
						if (adapter_normal.getCount() == 0) {
							tv_loadfail.setVisibility(View.VISIBLE);
						} else {
							tv_loadfail.setVisibility(View.GONE);
						}
						adapter_normal.notifyDataSetChanged();
					} else {
						tv_loadfail.setVisibility(View.VISIBLE);
					}
				}
			}
		};

		actionUtil = new ActionUtil(this);
		getRecord();
	}

	/**
	 * Shows the footer first so the scroll listener cannot fire a duplicate request. Sends start
	 * and end positions, for example "20" and "40" after one full page.
	 */
	private void getRecord() {
		listfoot.setVisibility(View.VISIBLE);
		actionUtil.setOnPassBackListener(payrecordlistener);
		actionUtil.getUserPayRecords(time, adapter_normal.getCount() + "",
				(adapter_normal.getCount() + pageSize) + "");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		this.overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
