/*
 * Shows a list of call records, optionally narrowed to one record type given to the constructor; a
 * tap dials the record and a long press offers to delete it. Records come in through
 * setCallRecords, which can run before or after the view exists, because the list is stored and
 * applied again when the layout is built. A record can be deleted from the action sheet or from a
 * broadcast, and both paths remove it from DBHelper and then from the adapter. The receiver is
 * registered in onCreateView and unregistered in onDestroyView, so those two calls must stay
 * paired.
 */
package ahu.husee.sidenum.fragment;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.activity.DialActivity;
import ahu.husee.sidenum.adapter.CallRecordAdapter;
import ahu.husee.sidenum.localdata.DBHelper;
import ahu.husee.sidenum.model.CallRecord;
import ahu.husee.sidenum.myview.DefinedActionSheet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

@SuppressLint("ValidFragment")
public class FragmentCallRecord extends Fragment {
	private CallRecordAdapter adapter_normal;
	private List<CallRecord> records;
	private ListView lv_record;
	RecordDeleteReceiver myBroadcastReceiver;
	/**
	 * -1 means no filtering; any other value keeps only records whose type equals it.
	 */
	private int type = -1;
	private DBHelper dbHelper;

	public FragmentCallRecord() {
	}

	public FragmentCallRecord(int type) {
		this.type = type;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fetched in onAttach so it is ready before the view, the click handlers or the receiver
		// can need it.
		dbHelper = DBHelper.getInstance(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_call_record, null);
		initLayout(layout);
		// Registration happens once per view creation and is undone in onDestroyView, so the
		// receiver lives exactly as long as the list it edits.
		initBR();
		return layout;
	}

	private void initBR() {
		myBroadcastReceiver = new RecordDeleteReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.broadcast.deletecontact");
		// 设置优先级
		intentFilter.setPriority(Integer.MAX_VALUE);
		// 只收本应用发出的广播
		getActivity().registerReceiver(myBroadcastReceiver, intentFilter, "ahu.husee.sidenum.permission.INNER_BROADCAST", null);
	}
	@Override
	public void onDestroyView() {
		// Must match the registration in initBR; unregistering a receiver that was never
		// registered makes Android throw IllegalArgumentException.
		getActivity().unregisterReceiver(myBroadcastReceiver);
		super.onDestroyView();
	}
	/**
	 * 接收删除通话记录的广播
	 *
	 */
	public class RecordDeleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The sender must put the CallRecord under the extra key callrecorddial; the same
			// object is used for both the database delete and the adapter removal.
			CallRecord record=(CallRecord) intent.getExtras().get("callrecorddial");
			dbHelper.deleteRecord(record);
			adapter_normal.remove(record);
			adapter_normal.notifyDataSetChanged();
		}
	}
	
	private void initLayout(View layout) {
		lv_record = (ListView) layout.findViewById(R.id.lv_callrecord);
		adapter_normal = new CallRecordAdapter(getActivity());
		this.lv_record.setAdapter(adapter_normal);
		// Applies any list given before the view existed; a null list just leaves the adapter
		// empty.
		setCallRecords(records);
		lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Adds the header count to the clicked position; with no headers, position 3 reads
				// item 3.
				CallRecord record = adapter_normal.getItem(lv_record.getHeaderViewsCount()+position);
				Intent intent = new Intent(getActivity(), DialActivity.class);
				intent.putExtra("extraphone", record.number);
				// The name extra is added only when it is non-empty, so DialActivity receives just
				// the number for unnamed records.
				if (record.name != null && !"".equals(record.name)) {
					intent.putExtra("extraname", record.name);
				}
				startActivity(intent);
			}
		});
		lv_record.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final CallRecord record = adapter_normal
						.getItem(lv_record.getHeaderViewsCount()+position);
				String title;
				// The sheet title falls back to the number when the name is null or empty.
				if ((record.name == null) || (record.name.equals(""))) {
					title = record.number;
				} else {
					title = record.name;
				}
				final DefinedActionSheet alertDialog = new DefinedActionSheet(
						getActivity(), title, new String[] { "删除该记录" },
						R.style.FullDialog);
				alertDialog.setOnActionListener(new DefinedActionSheet.OnActionListener() {

					@Override
					public void onClick(int index) {
						// Index 0 is the only entry, the delete action; any other index only
						// dismisses the sheet.
						if (index == 0) {
							dbHelper.deleteRecord(record);
							adapter_normal.remove(record);
							adapter_normal.notifyDataSetChanged();
						}
						alertDialog.dismiss();
					}
				});
				alertDialog.show();
				// Returning true consumes the long press, so the item click handler does not also
				// start a dial.
				return true;
			}
		});
	}


	public List<CallRecord> getCallRecords() {
		return records;
	}

	public void setCallRecords(List<CallRecord> records) {
		// Stored even when the adapter is still null, so initLayout can apply it later.
		this.records = records;
		if (adapter_normal != null) {
			// Clearing first makes each call replace the contents instead of appending; for
			// example, calling twice with the same 5 records still shows 5.
			adapter_normal.clear();
			if (records == null) {
				adapter_normal.clear();
				adapter_normal.notifyDataSetChanged();
			} else {
				for (CallRecord record : records) {
					// For example, with type 2, records of types 1, 2 and 3 yield only the record
					// of type 2.
					if (type == -1) {
						adapter_normal.add(record);
					} else {
						if (record.type == type) {
							adapter_normal.add(record);
						}
					}

				}
			}
			adapter_normal.notifyDataSetChanged();
		}
	}

}
