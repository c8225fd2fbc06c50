/*
 * Lists trial numbers fetched for a city and sort code, letting the user pick a city from a
 * horizontal strip and a number from a vertical list. Subclasses supply requestArrayModel, which
 * loadNumbers runs on a background thread, and chooseNumber, which receives the tapped number.
 * initLayout ends with a first load using sort "0" and city "3401". Tapping a city reloads with
 * that city's code, and the refresh button reloads with the stored cityCode. A failed or short
 * load sets cityCode to "0", which later refresh taps then send.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.adapter.ChooseVNAdapter;
import ahu.husee.sidenum.adapter.QueryCityAdapter;
import ahu.husee.sidenum.model.ArrayModel;
import ahu.husee.sidenum.model.NumberCity;
import ahu.husee.sidenum.model.TrialNumber;
import ahu.husee.sidenum.myview.HorizontalListView;
import ahu.husee.sidenum.myview.ProgressDialog;
import ahu.husee.sidenum.net.DataUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

@SuppressLint("HandlerLeak") 
public abstract class BaseChooseTrialVNActivity extends BaseSLActivity{
	private QueryCityAdapter adapter_address;
	private HorizontalListView  hlv_address;
	private TextView tv_province;
	private ChooseVNAdapter adapter;
	/**
	 * Last city tapped in the strip; only the city click handler sets it, and the refresh button
	 * does not read it.
	 */
	private NumberCity SelectCity;
	private ListView list;
	private ProgressDialog progress;
	protected DataUtil data;
	protected int pagesize=10;
	/**
	 * sort_code stays "0" in this class; cityCode starts at "3401" and is changed only to "0" by
	 * the failure paths in loadNumbers.
	 */
	private String sort_code="0",cityCode="3401";
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_trial);
		initLayout();
		
	}

	private void initLayout() {
		setTitles(R.string.nav_choose_ctn);
		// The dialog must exist before the first loadNumbers call at the end of this method,
		// because loadNumbers shows it.
		progress=new ProgressDialog(this,R.style.FullDialog);
		// Protected so subclasses can reach the same DataUtil instance.
		data=DataUtil.getInstance(this);
		tv_province=(TextView)findViewById(R.id.tv_address_province);
		list=(ListView)findViewById(R.id.lv_numbers);
		hlv_address=(HorizontalListView)findViewById(R.id.hlv_address);
		adapter_address = new QueryCityAdapter(this);  
		adapter=new ChooseVNAdapter(this);
		list.setAdapter(adapter);
		hlv_address.setAdapter(adapter_address);
		hlv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Marks the tapped city as selected, shows its name and loads numbers for its
				// code, while the cityCode field used by refresh stays unchanged.
				adapter_address.setSelectedIndex(position);
				NumberCity city=adapter_address.getItem(position);
					SelectCity=city;
					setProvince(SelectCity.name);
					loadNumbers(sort_code+"",SelectCity.code+"");
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				TrialNumber tn;
					tn = adapter
							.getItem(list.getHeaderViewsCount() +position);
					if(tn!=null){
						chooseNumber(tn);
					}
			}
		});
		  //刷新按钮，单击重新加载数据
		findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				loadNumbers(sort_code+"",cityCode+"");
			}
		});
		// Runs only after both adapters and the progress dialog are set up, since the load fills
		// the adapter and shows the dialog.
		loadNumbers(sort_code+"",cityCode+"");
	}
	/**
	 * A null or empty name clears the label instead of keeping the previous city.
	 */
	private void setProvince(String address) {
		if(address!=null&&!"".equals(address)){
		tv_province.setText(address);
		}else{
			tv_province.setText("");
		}
	}
	public void initText(){
		setNote(R.string.nav_choose_trial_none);
	}

	public void setNote( int resId) {
			TextView note=(TextView)findViewById(R.id.text_note);
			 note.setText(resId); 

	}
	/**加载可选择的号码
	 * @param sort
	 * @param citycode
	 */
	private void loadNumbers(final String sort, final String citycode) {
		// Null or empty arguments return before the progress dialog is shown, so no dialog is left
		// open.
		if(sort==null||"".equals(sort)){return;}
		if(citycode==null||"".equals(citycode)){return;}
		progress.show();
		new AsyncTask<Void, Void, ArrayModel>() {
			@Override
			protected ArrayModel doInBackground(Void... params) {
				return requestArrayModel(sort,citycode);
			}

			@Override
			protected void onPostExecute(ArrayModel result) {
				// After destroy, this returns before dismissing the dialog or touching the
				// adapter.
				if (isdestroy)
					return;
				progress.dismiss();
				// A null result keeps the current list, sets cityCode to "0" and shows the retry
				// toast.
				if (result == null) {
					cityCode ="0";
					Toast("试试点击换一批。");
					return;
				}
				// The list is replaced only when both errorCode and arraylist are non-null; each
				// element is cast to TrialNumber, so any other type throws ClassCastException.
				if (result.errorCode != null&&result.arraylist!=null) {
					adapter.clear();
					Log.e("", "result.arraylist.size() --->"+ result.arraylist.size());
					// With 5 results the toast shows and cityCode becomes "0", but the 5 rows are
					// still added; 9 or more rows load with no toast.
					if(result.arraylist.size()<9){
						cityCode ="0";
						Toast("试试点击换一批。");
					}
					for (Object obj : result.arraylist) {
						TrialNumber tNumber = (TrialNumber) obj;
						adapter.add(tNumber);
					}
					adapter.notifyDataSetChanged();
				}else{
					cityCode ="0";
					Toast("试试点击换一批。");
				}
			}
		}.execute();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Called on a background thread; a null return is treated as a failed load.
	 */
	protected abstract ArrayModel requestArrayModel(String sort,String citycode);
	protected abstract void chooseNumber(TrialNumber trialNumber);
}
