/*
 * Observes changes to SMS content. Each change starts a one-shot Timer that waits 800 ms, reads
 * the inbox through SmsContent, and sends the first entry's body to the handler as message what 1,
 * arg1 1, arg2 1.
 */
package ahu.husee.sidenum.other;

import ahu.husee.sidenum.model.SmsInfo;
import ahu.husee.sidenum.util.SmsContent;

import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SmsReceiverCS extends ContentObserver {

	private Activity activity;//在短信数据库变化之后获取短信

	private Handler handler;
	private List<SmsInfo> infos;//存放短信的集合
	 
	public SmsReceiverCS(Handler handler, Activity activity) {
		super(handler);
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		Uri uri=Uri.parse("content://sms/inbox");
		final SmsContent smscontent=new SmsContent(activity, uri);
		final Timer mTimer = new Timer();//新建一个计时器
		mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				mTimer.cancel();//只用这一次，本任务结束后计时器线程随之结束
				infos=smscontent.getSmsInfo();//延时之后去获得短信
				// An empty list sends nothing; infos is overwritten on every change.
				if(infos.size()>0){
					System.out.println(infos.size()+"--"+infos.get(0).getSmsbody());
					
					Message m=handler.obtainMessage(1, 1, 1,infos.get(0).getSmsbody());
					//发送短信
					handler.sendMessage(m);

					
				}
			}
		}, 800);//延时800毫秒再读取短信
		
		super.onChange(selfChange);
	}

}
