/*
 * Shows the user's recharge flow records as a list that loads one page at a time. initLayout
 * builds the list with a loading footer and adapter, installs the scroll trigger and calls
 * getRecord for the first page. getRecord asks ActionUtil for the range starting at the rows
 * already held, and the reply arrives in payrecordlistener, which appends the rows and hides the
 * footer. The footer's visibility doubles as the "request in flight" flag that the scroll check
 * reads, so getRecord, the listener and the scroll trigger share that state.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.adapter.PayFlowAdapter;
import ahu.husee.sidenum.model.ArrayModel;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.model.PayFlow;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.other.Interface;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 
 *         充值记录流水详单的Activity
 */
public class UserPayFlowActivity extends BaseSLActivity {
	private ActionUtil actionUtil;
	private PayFlowAdapter adapter_normal;
	/**
	 * Page size used both as the width of each requested range and as the minimum row count before
	 * scrolling may request more.
	 */
	private int pageSize = 20;

	private View listfoot;
	private ListView mListView;
	private TextView tv_loadfail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payflow);
		// Inflated before initLayout because initLayout attaches it to the list, and it is added
		// before setAdapter, which older ListView versions require for footers.
		listfoot = LayoutInflater.from(UserPayFlowActivity.this).inflate(
				R.layout.view_list_footer_loading, null);
		initLayout();
	}

	// --------------------UI------------------

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		setTitle(R.string.nav_pay_record_flow);
		setTitles(R.string.nav_pay_record_flow);
		tv_loadfail = (TextView) findViewById(R.id.tv_load_fail);
		mListView = (ListView) findViewById(R.id.lv_payflow);
		// Passing false makes the footer unselectable, so taps on the loading row do nothing.
		mListView.addFooterView(listfoot, null, false);
		adapter_normal = new PayFlowAdapter(this);
		mListView.setAdapter(adapter_normal);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Loads more when scrolling stops within 4 rows of the end. The count includes
					// the footer: with 20 rows it is 21, so loading triggers once the last visible
					// position is at least 17. A first page shorter than pageSize never triggers
					// another load, and none starts while the footer shows a page still loading.
					if (mListView.getLastVisiblePosition() >= mListView
							.getCount() - 4
							&& adapter_normal.getCount() >= pageSize
							&& listfoot.getVisibility() != View.VISIBLE) {
						getRecord();
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		actionUtil = new ActionUtil(UserPayFlowActivity.this);
		// The first page is requested only after actionUtil exists and the listener target is
		// ready.
		getRecord();
	}

	private void getRecord() {
		// Showing the footer marks a request as running, which blocks the scroll trigger until the
		// reply hides it again.
		listfoot.setVisibility(View.VISIBLE);
		actionUtil.setOnPassBackListener(payrecordlistener);
		// Bounds are derived from the rows already shown: the first call sends "0" and "20", and
		// with 20 rows loaded the next sends "20" and "40".
		actionUtil.QueryUserPayFlowByPage(adapter_normal.getCount() + "",
				(adapter_normal.getCount() + pageSize) + "");
	}

	private Interface.OnPassBackListener payrecordlistener = new Interface.OnPassBackListener() {
		@Override
		public void passBack(BaseModel model) {
			// Replies that arrive after the activity is destroyed are dropped, so no view is
			// touched after teardown.
			if (!isdestroy) {
				listfoot.setVisibility(View.GONE);
				if (model != null) {
					// The reply must be an ArrayModel whose elements are PayFlow; any other type
					// throws ClassCastException here.
					ArrayModel arrayModel = (ArrayModel) model;
					for (Object baseModel : arrayModel.arraylist) {
						PayFlow payfow = (PayFlow) baseModel;
						adapter_normal.add(payfow);
					}
					// The fail text appears only when there are no rows at all; an empty later
					// page leaves earlier rows visible.
					if (adapter_normal.getCount() == 0) {
						tv_loadfail.setVisibility(View.VISIBLE);
					} else {
						tv_loadfail.setVisibility(View.GONE);
					}
					adapter_normal.notifyDataSetChanged();
				} else {
					// A null reply means the request failed; rows already loaded stay in the
					// adapter while the fail text is shown.
					tv_loadfail.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	// -----------------------账户操作事件--------------------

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
