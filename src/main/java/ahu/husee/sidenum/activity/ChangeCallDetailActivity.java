/*
 * Lists the package fee entries of one month, passed in as "extramonth", and shows a monthly total
 * from the "Change" extra when present. onCreate reads both extras and inflates the loading
 * footer, then initLayout wires the list and adapter and calls getRecord. getRecord registers
 * payrecordlistener on an ActionUtil and requests that month's data. The listener hides the
 * footer, appends each PackageFeeList to the adapter and toggles the failure text, ignoring
 * results that arrive once isdestroy is true.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.adapter.ChangeCallAdapter;
import ahu.husee.sidenum.model.ArrayModel;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.model.PackageFeeList;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.other.Interface;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * @ClassName: ChangeCallDetailActivity.java
 * @Description: 选择的某一月月租明细界面
 * 
 */
public class ChangeCallDetailActivity extends BaseSLActivity {
	private TextView tv_fee_all, tv_loadfail;
	private ListView mListView;
	private View listfoot;
	private ChangeCallAdapter adapter_normal;
	private Interface.OnPassBackListener payrecordlistener;
	private String time;
	private ActionUtil actionUtil;
	private int pageSize = 20;
	private String MonthPackageSumFee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_call_detail);
		time = getIntent().getStringExtra("extramonth");
		MonthPackageSumFee = getIntent().getStringExtra("Change");
		if (time == null || time.equals("")) {
			Toast("时间选择错误!");
			finish();
		}
		// The footer must exist before initLayout adds it to the list.
		listfoot = getLayoutInflater().inflate(R.layout.view_list_footer_loading, null);
		initLayout();
		// Runs after initLayout, so tv_fee_all is already bound.
		if(MonthPackageSumFee!=null){
			tv_fee_all.setText("本月月租合计 "+MonthPackageSumFee+"元");
		}
	}

	private void initLayout() {
		setTitles(R.string.nav_change_call_detail_nor);
		tv_fee_all = (TextView) findViewById(R.id.tv_fee_all);
		tv_loadfail = (TextView) findViewById(R.id.tv_load_fail);
		mListView = (ListView) findViewById(R.id.lv_change_call);
		// Added before setAdapter; passing false as isSelectable stops taps on the loading row
		// from counting as item clicks.
		mListView.addFooterView(listfoot, null, false);
		adapter_normal = new ChangeCallAdapter(this);
		mListView.setAdapter(adapter_normal);
		payrecordlistener = new Interface.OnPassBackListener() {
			@Override
			public void passBack(BaseModel sonReturn) {
				// Skips all view updates once the activity is destroyed.
				if (!isdestroy) {
					listfoot.setVisibility(View.GONE);
					if (sonReturn != null) {
						tv_loadfail.setVisibility(View.GONE);
						ArrayModel body = (ArrayModel) sonReturn;
						// The total label appears only when the month has entries.
						if(body.arraylist.size()!=0){
							tv_fee_all.setVisibility(View.VISIBLE);
						}
						for (Object obj : body.arraylist) {
							PackageFeeList packagefeelist = (PackageFeeList) obj;
							adapter_normal.add(packagefeelist);
						}
						// Checking the adapter's count instead of the response means entries
						// already loaded keep the failure text hidden.
						if (adapter_normal
								.getCount() == 0) {
							// 缓存为空时加载不出内容时调用
							tv_loadfail.setVisibility(View.VISIBLE);
						} else {
							tv_loadfail.setVisibility(View.GONE);
						}
						adapter_normal.notifyDataSetChanged();
						return;
					} else {
						// 加载失败显示刷新界面
						tv_loadfail.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		actionUtil = new ActionUtil(this);
		getRecord();
	}

	// 获取所选月份数据的方法
	private void getRecord() {
		listfoot.setVisibility(View.VISIBLE);
		// The listener is registered before the request is made, so the response has a receiver.
		actionUtil.setOnPassBackListener(payrecordlistener);
		actionUtil.getQueryUserPackageFeeList(time);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Called after finish so that closing uses the left-enter and right-exit animations.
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
