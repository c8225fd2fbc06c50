/*
 * Forwards content changes to the given Handler as message 1. It sends on the first change, then
 * drops further changes until a one-shot Timer restores canSend DELAYTIME (1000) milliseconds
 * later.
 */
package ahu.husee.sidenum.opensdk;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class ContactsChangeObserver extends ContentObserver {
	private Handler handler;
	/**
	 * Volatile because the Timer thread writes it while onChange reads it on the handler's thread.
	 */
	private volatile boolean canSend = true;
	private final int DELAYTIME = 1000;
	public ContactsChangeObserver(Context context, Handler handler) {
		super(handler);
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		if(canSend) {
			handler.sendEmptyMessage(1);
			canSend = false;
			// 在延时之后才允许再次发送，合并短时间内的多次变化
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					canSend = true;
					timer.cancel();
				}
			}, DELAYTIME);
		}
		
	}

	@Override
	public boolean deliverSelfNotifications() {
		return super.deliverSelfNotifications();
	}
}
