/*
 * Hosts a ViewCall and a child FragmentCallRecord that lists call records read from DBHelper. The
 * list is reloaded on every onStart, whenever a PC_RECEIVED broadcast carries a record, and after
 * an "insertcontact" broadcast writes a name onto the called numbers in the database. Both
 * receivers are registered in onAttach and unregistered in onDetach, so they stay active while the
 * fragment is attached, even when its view has been destroyed.
 */
package ahu.husee.sidenum.fragment;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.activity.NewMainActivity;
import ahu.husee.sidenum.localdata.DBHelper;
import ahu.husee.sidenum.model.CallRecord;
import ahu.husee.sidenum.uiview.ViewCall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

@SuppressLint({ "ValidFragment", "SimpleDateFormat", "HandlerLeak" })
public class FragmentTell extends BaseFragment {

	private Activity activity;

	private FragmentCallRecord fragment_allRecord;

	private DBHelper dbHelper;

	public ViewCall viewCall;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		dbHelper = DBHelper.getInstance(activity);

		// 通话记录更新监听
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.provider.sidenum.PC_RECEIVED");
		// Priority only affects ordered broadcasts, where it puts this receiver ahead of
		// lower-priority ones.
		intentFilter.setPriority(Integer.MAX_VALUE);
		activity.registerReceiver(myBroadcastReceiver, intentFilter);

		// 添加联系人监听
		IntentFilter contactChangeFilter = new IntentFilter();
		contactChangeFilter.addAction("insertcontact");
		contactChangeFilter.setPriority(Integer.MAX_VALUE);
		// 只收本应用发出的广播
		activity.registerReceiver(addContactCreceiver, contactChangeFilter, "ahu.husee.sidenum.permission.INNER_BROADCAST", null);
	}

	@Override
	public void onStart() {
		super.onStart();
		// getRecord needs fragment_allRecord, which initLayout creates in onCreateView; that runs
		// before onStart.
		getRecord();
	}

	@Override
	public void onDetach() {
		activity.unregisterReceiver(myBroadcastReceiver);
		activity.unregisterReceiver(addContactCreceiver);
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_tell, null);
		initLayout(layout);

		return layout;

	}

	private void initLayout(final View layout) {

		viewCall = (ViewCall) layout.findViewById(R.id.bhp);
		fragment_allRecord = new FragmentCallRecord();
		FragmentManager fragmentManagerone = getChildFragmentManager();
		FragmentTransaction transactionone = fragmentManagerone
				.beginTransaction();
		transactionone.replace(R.id.container_record, fragment_allRecord);
		// commitAllowingStateLoss lets the child be added even after state is saved, at the cost
		// of the transaction possibly not being restored.
		transactionone.commitAllowingStateLoss();
	}

	private void getRecord() {
		// Each call rereads the whole record list and hands it to the child in place of the old
		// one.
		ArrayList<CallRecord> list = dbHelper.getCallRecord();
		fragment_allRecord.setCallRecords(list);
	}

	// 更新通话记录
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@SuppressLint("ShowToast")
		@Override
		public void onReceive(Context context, Intent intent) {
			CallRecord record = (CallRecord) intent
					.getSerializableExtra("extrarecord");
			// The record itself is only a trigger; the reload goes through the handler as message
			// 2 instead of reading the database inside onReceive.
			if (record != null) {
				handler.sendEmptyMessage(2);
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				getRecord();
			}
		};
	};

	private BroadcastReceiver addContactCreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("addContactCreceiver", "run");
			String name = intent.getStringExtra("calledname");
			Log.i("addContactCreceiver", name);
			String[] numbers = (String[]) intent
					.getSerializableExtra("callednumber");
			// Each number is updated separately with the same name, and the list is then reloaded
			// once directly in the receiver.
			for (String number : numbers) {
				dbHelper.update(new String[] { number }, name);
			}
			getRecord();
		}
	};
}
