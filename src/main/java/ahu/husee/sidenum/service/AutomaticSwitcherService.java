/*
 * Switches the user's side number open or closed when alarm broadcasts arrive. Two receivers
 * listen for the custom close and open actions. Each one passes AlarmManager.INTERVAL_DAY to
 * AlarmManagerUtil for the next broadcast, sets the shared openstatus to "0" or "1", and runs
 * UpdateTextTask. That task sends the token, user id, number, number id, phone and status through
 * DataUtil.SetUserNumberOpenStatus, and stores the status under "sysdataopenstatus" only on
 * success.
 */
package ahu.husee.sidenum.service;

import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.net.DataUtil;
import ahu.husee.sidenum.net.ErrorCode;
import ahu.husee.sidenum.store.SharedStore;
import ahu.husee.sidenum.util.AlarmManagerUtil;

import android.app.AlarmManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

public class AutomaticSwitcherService extends Service {
	private SharedStore mstore;
	private String curvn="" ;
	private String vnid;
	private String phone;
	/**
	 * Both fields are static and shared by the two receivers. doInBackground and onPostExecute
	 * read openstatus when they run, not when the task was made, so if an open and a close fire
	 * close together, both tasks can send and save the later value.
	 */
	private static UpdateTextTask task;
	private static String openstatus;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	public void onCreate() {
		System.out.println("AutomaticSwitcherService:onCreate");
		mstore = new SharedStore(this);

		// The number, number id and phone are read once here; later changes in the store are not
		// seen until the service is created again.
		curvn = mstore.getString("sysdatavn", "");//小号
		vnid=mstore.getString("sysdatavnid", "");
		phone=mstore.getString("sysdataphone", "");
		AutoCloseReceiver ccrclose = new AutoCloseReceiver();
		// 自动关闭广播过滤
		IntentFilter intentFilter_close = new IntentFilter();
		intentFilter_close.addAction("android.broadcast.automaticswitcherclose");

		registerReceiver(ccrclose, intentFilter_close);
		
		AutoOpenReceiver ccropen = new AutoOpenReceiver();
		// 自动打开广播过滤
		IntentFilter intentFilter_open = new IntentFilter();
		intentFilter_open.addAction("android.broadcast.automaticswitcheropen");

		registerReceiver(ccropen, intentFilter_open);
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public class AutoCloseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
            System.out.println("AutomaticSwitcherService close run");
            AlarmManagerUtil.sendCloseBroadcast(AutomaticSwitcherService.this, AlarmManager.INTERVAL_DAY);
            
            openstatus="0";//关闭
            task = new UpdateTextTask(context);
        	task.execute();

		}

	}

	public class AutoOpenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("AutomaticSwitcherService  open run");
            AlarmManagerUtil.sendOpenBroadcast(AutomaticSwitcherService.this, AlarmManager.INTERVAL_DAY);
            
            openstatus="1";//打开
            task = new UpdateTextTask(context);
        	task.execute();

		}
	}
	/**
	 * 网络请求异步任务+设置请求的内容
	 * 
	 */
	class UpdateTextTask extends AsyncTask<Void, BaseModel, BaseModel> {
		private Context context;

		UpdateTextTask(Context context) {
			this.context = context;

		}

		// 执行线程之前
		@Override
		protected void onPreExecute() {
		}

		// 异步方法，异步执行线程
		@Override
		protected BaseModel doInBackground(Void... params) {
			DataUtil data = DataUtil.getInstance(context);
			// Token and user id are read fresh from the store on every request, unlike the three
			// fields cached in onCreate.
			SharedStore mStore = new SharedStore(context);
			Log.i("SetUserNumberOpenStatus",
			                                 mStore.getString("sysdatauserid", "")+"  "+
			                                 curvn+"  "+                             
					vnid+"  "+
					phone+"  "+
					openstatus+"  ");
			return data.SetUserNumberOpenStatus(
					mStore.getString("sysdatatoken", ""),
					mStore.getString("sysdatauserid", ""), curvn,
					vnid, phone,openstatus);
		}

		// 结束异步方法，返回的结果在此方法内
		@Override
		protected void onPostExecute(BaseModel mUpdate) {
			// Only a response whose errorCode equals ErrorCode.SUCCESS saves the status locally; a
			// null response, an error message or any other reply is only printed.
			if (mUpdate == null) {
				System.out.println("网络异常！");
			} else if (mUpdate.errorCode != null
					&& mUpdate.errorCode.equals(ErrorCode.SUCCESS)) {
				System.out.println("AutomaticSwitcherService+执行成功");
				//同步状态
				mstore.putString("sysdataopenstatus", openstatus);
				mstore.commit();
			} else if (mUpdate.errorInfo != null) {
				System.out.println(mUpdate.errorInfo);
			} else {
				System.out.println("请求错误！");
			}
			
		}

		@Override
		protected void onProgressUpdate(BaseModel... progress) {
		}
		
	}

}
