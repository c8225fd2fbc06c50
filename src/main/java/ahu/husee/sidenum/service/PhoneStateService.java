/*
 * Watches the call state in two ways, through a PHONE_STATE broadcast receiver and a
 * TelephonyManager listener, and mclass lets whichever path reports first handle the call until it
 * ends. Both paths share isuse and isanswer, and answer a ringing call automatically when its
 * number equals the stored side number. When a call returns to idle after a ring or an off-hook,
 * readRecord waits a second and reads the newest call-log row. It rewrites that row to the saved
 * called number when it was the side number, inserts it through DBHelper and broadcasts it as
 * PC_RECEIVED.
 */
package ahu.husee.sidenum.service;

import ahu.husee.sidenum.localdata.DBHelper;
import ahu.husee.sidenum.model.CallRecord;
import ahu.husee.sidenum.store.SharedStore;
import ahu.husee.sidenum.util.PhoneUtil;
import ahu.husee.sidenum.util.PhoneUtils;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.IBinder;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import ahu.husee.sidenum.util.PhoneUtils.ITelephony;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 编写一个后台服务，来检测来电以及是否是小号
 * 
 */
public class PhoneStateService extends Service {
	private SharedStore mstore;
	private TelephonyManager tManager;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private DBHelper dbHelper;

	//mclass为类别，当前是service还是receiver在处理来电，来初步控制广播同步的问题
	private int mclass=0;
	/**
	 * isuse holds the last non-idle state seen: 1 after off-hook, 2 after ringing, and 0 once idle
	 * has been handled.
	 */
	private int isuse=0;
	/**
	 * mclass is 0 when no path owns the call, or service (1) or receiver (2). The owner resets it
	 * to 0 only when idle follows a ring or an off-hook, so an idle report with isuse 0 leaves the
	 * owner in place.
	 */
	private int service=1;
	private int receiver=2;
	/**
	 * isanswer stops answer() from running twice when ringing is reported more than once; idle
	 * clears it.
	 */
	private boolean isanswer=false;
	private IncomingCallReceiver ccr;
	private PhoneStateListener listener;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// 方法1：监听广播，判断广播的来电状态
		ccr = new IncomingCallReceiver();
		// 电话状态广播过滤
		IntentFilter intentFilter_cc = new IntentFilter();
		intentFilter_cc.addAction("android.intent.action.PHONE_STATE");// 有来电话就是向外发这个广播，当然去电过程中也会由于监听电话呼叫状态而发送这个广播。
		registerReceiver(ccr, intentFilter_cc);
		mstore = new SharedStore(this);
		// 方法2：采用电话监听器，获得phonenumber
		System.out.println("PhoneStateService :onCreate");
		tManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		this.dbHelper = DBHelper.getInstance(this);
		// 定义电话监听器
		listener = new PhoneStateListener() {
			// 重写onCallStateChanged 当状态改变时处理来电
			@Override
			public void onCallStateChanged(int state, String detail) {
	
				// Skipped while the broadcast receiver owns the call, so only one path handles a
				// given call.
				if(mclass==service||mclass==0)
				{
				mclass=service;
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					System.out.println("PhoneStateService :挂断");
					isanswer=false;
					
					// A ring followed by off-hook leaves isuse at 1, so an answered incoming call
					// is read with OUTGOING_TYPE, and a ring straight to idle is read with
					// MISSED_TYPE; readRecord applies this type only to side-number calls.
					if(isuse==1)
					{
					readRecord(CallLog.Calls.OUTGOING_TYPE);
					mclass=0;
					}	
					else if(isuse==2)
					{
					readRecord(CallLog.Calls.MISSED_TYPE);
					mclass=0;
					}
					isuse=0;
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					// 来电处理
					System.out.println("PhoneStateListener 来电:"+detail);
					if (detail != null) {
						// A 12-character number keeps its last 11 characters so it can be compared
						// with the stored side number.
						if (detail.length() == 12) {
							detail = detail.substring(1, detail.length());
						}
					}// 12位号码去掉首位，保留11位
					String phone = mstore.getString(
							"sysdatavn", "");
					if(phone != null) {
					System.out.println("PhoneStateListener 小号:"+phone);
					}
					System.out.println("PhoneStateListener"+isuse+"  "+isanswer);
					isuse=2;
					// Every ring broadcasts PC_RECEIVED with a null record.
					sendBroadCast(null);
					if (detail != null
							&& detail.equals(phone)&&!isanswer) {
						System.out.println("PhoneStateListener 接通");
						isanswer=true;
						answer();
					}					
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					System.out.println("PhoneStateListener 接听:"+detail);
					isuse=1;
					
					break;
				}
				super.onCallStateChanged(state, detail);
				}
			}
		};

		tManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);// 用此来区分去电来电
	}

	public class IncomingCallReceiver extends BroadcastReceiver {

		public void onReceive(Context ctx, Intent intent) {
			
			if(mclass==receiver||mclass==0)
			{
			mclass=receiver;
			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(Service.TELEPHONY_SERVICE);
			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_IDLE:
				System.out.println("IncomingCallReceiver: 挂断:");
				isanswer=false;
				if(isuse==1)
				{
				readRecord(CallLog.Calls.OUTGOING_TYPE);
				mclass=0;
				}	
				else if(isuse==2)
				{
				readRecord(CallLog.Calls.MISSED_TYPE);
				mclass=0;
				}
				isuse=0;
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				// 来电处理
				String detail=intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				if (detail != null) {
					if (detail.length() == 12) {
						detail = detail.substring(1, detail.length());
						System.out.println("IncomingCallReceiver 来电:"+detail);
					}
				}// 12位号码去掉首位，保留11位
				String phone = mstore.getString(
						"sysdatavn", "");
				if(phone != null) {
				System.out.println("IncomingCallReceiver 小号:"+phone);
				}
				System.out.println("IncomingCallReceiver"+isuse+"  "+isanswer);
				isuse=2;
				sendBroadCast(null);
				if (detail != null
						&& detail.equals(phone)&&!isanswer) {
					System.out.println("IncomingCallReceiver 接通");
					isanswer=true;
					answer();
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				System.out.println("IncomingCallReceiver 接听:");
				isuse=1;
				break;
			}
			}
		}
	}

	private void readRecord(final int type) {
		// 开启线程读取记录
		new AsyncTask<Void, Void, Void>()
		{
			protected Void doInBackground(Void... params) {
				//获得最后一条拨打记录
				//不能立即获取到最后一条记录，延时读取
				try
				{
					Thread.sleep(1000L);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
				CallRecord record = getLastRecord();
				//是否有这个记录
				if (null != record) {
					System.out.println("有记录___________________");
					if(mstore!=null)
					{
                    // For a side-number row, the number and name saved under "callednumber" and
                    // "calledname" replace it, or "小号平台" and the side number when none is saved.
                    // The saved pair is then cleared so the next call cannot reuse it.
                    if(PhoneUtil.equal(mstore.getString("sysdatavn", ""), record.number))
					{
						System.out.println("小号来电___________________");
						record.number = mstore.getString("callednumber", "");
						record.name = mstore.getString("calledname", "");	
						if(record.number==null||record.number.equals(""))
						{
							record.name="小号平台";
							record.number=mstore.getString("sysdatavn", "");
						}
					    record.type = type;
						//清除数据
						mstore.putString("callednumber", "");
				        mstore.putString("calledname", "");
				        mstore.commit();
					}}

					//添加数据库
					dbHelper.insert(record);
					//发送广播
					sendBroadCast(record);
				}
				return null;
			}
	    	}.execute();
	}
	// 取得最后一条通话记录
	private CallRecord getLastRecord() {
			// 查询通话记录表（号码、名字、类型、日期、时长、ID）
			Cursor cursor = getContentResolver()
					.query(CallLog.Calls.CONTENT_URI,
							new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
									CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION,
									CallLog.Calls._ID }, null, null,
							"date desc limit 1");
			// "limit 1" in the sort order keeps only the newest row; the result stays null when
			// the cursor is null, the column count is not 6 or the log is empty.
			CallRecord callrecord = null;
			if (cursor != null) {
				if (cursor.getColumnCount() == 6) {
					// 将游标移到第一个位置
					if (cursor.moveToFirst()) {
						callrecord = new CallRecord();
						// 添加电话号码
						callrecord.number = cursor.getString(0);
						// 添加姓名
						callrecord.name = cursor.getString(1);
						// 添加呼叫类型
						callrecord.type = cursor.getInt(2);
						// 添加通话日期时间
						long lCallTime = Long.parseLong(cursor.getString(3));
						// 添加通话时长
						callrecord.duration = cursor.getLong(4) + "";
						callrecord.id = cursor.getInt(5) + "";
						// The date column is epoch milliseconds parsed from text and formatted
						// with the yyyy-MM-dd HH:mm:ss pattern.
						Date date = new Date(lCallTime);
						callrecord.time = format.format(date);
						if(callrecord!=null)
						System.out.println(callrecord.time+" "+callrecord.number+" "+callrecord.type);
					}
				}
				cursor.close();
			}
			return callrecord;
   	}
	private void sendBroadCast(CallRecord record) {
		Intent intent = new Intent("android.provider.sidenum.PC_RECEIVED");
		// Receivers read the record from the "extrarecord" extra; it is null for the ring
		// notification.
		intent.putExtra("extrarecord", record);
		sendBroadcast(intent);
	}
	
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(ccr);
		tManager.listen(listener, PhoneStateListener.LISTEN_NONE);
		this.dbHelper.close();
	}
	//接听电话
	private void answer()
	{
		// First tries answerRingingCall on the ITelephony object from PhoneUtils, and only logs a
		// missing method or class. Any other exception falls back to an ordered MEDIA_BUTTON
		// broadcast of a headset-hook key-up for receivers holding CALL_PRIVILEGED. If that
		// throws, the broadcast is sent again with no permission.
		try {
			ITelephony telephonyService = PhoneUtils.getITelephony(tManager);
			telephonyService.answerRingingCall();
		} catch (NoSuchMethodException e) {
			Log.d("Sandy", "", e);
		} catch (ClassNotFoundException e) {
			Log.d("Sandy", "", e);
		} catch (Exception e) {
			Log.d("Sandy", "", e);
			try {
				// 4.1 版本
				Log.e("Sandy", "for version 4.1 or larger");
				Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_HEADSETHOOK);
				intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
				sendOrderedBroadcast(intent,
						"android.permission.CALL_PRIVILEGED");
			} catch (Exception e2) {
				Log.d("Sandy", "", e2);
				// 不带权限再发送一次
				Intent meidaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_HEADSETHOOK);
				meidaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
				sendOrderedBroadcast(meidaButtonIntent, null);
			}
		}
	}
	
}
