/*
 * Sends message 1 to the Handler on the first broadcast, then ignores broadcasts until a one-shot
 * Timer thread sets canSend back after DELAYTIME milliseconds and cancels itself.
 */
package ahu.husee.sidenum.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class ContactChangeBroadcastReceiver extends BroadcastReceiver {
	private volatile boolean canSend = true;
	private final int DELAYTIME = 1000;
	Handler handler;

	public ContactChangeBroadcastReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(canSend) {
			Log.v("contact","add contact------------------------------------");
			handler.sendEmptyMessage(1);
			canSend = false;
			// 在延时之后才允许再次发送，合并短时间内的多次广播
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					canSend = true;
					// Cancelling ends the Timer's background thread; each accepted broadcast
					// creates a new Timer.
					timer.cancel();
				}
			}, DELAYTIME);
		}

	}


}
