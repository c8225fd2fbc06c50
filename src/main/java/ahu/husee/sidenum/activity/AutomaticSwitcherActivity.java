/*
 * Lets the user pick a daily open time and close time, plus a switch that enables both, and
 * schedules or cancels the matching alarms through AlarmManagerUtil. Values load from SharedStore
 * under opentime, closetime and isautoopen, with defaults "00:00" and false, and are written back
 * only in finish. The checkbox listener drives both alarms at once. Each time picker reschedules
 * just its own alarm when the switch is on; when it is off, the picker turns the switch on, so the
 * checkbox listener schedules both.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.store.SharedStore;
import ahu.husee.sidenum.util.AlarmManagerUtil;
import ahu.husee.sidenum.util.TimeUtil;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public class AutomaticSwitcherActivity extends BaseSLActivity {

	private CheckBox isOpen;
	private TextView tv_open, tv_close;
	private String openTime, closeTime;
	private boolean isOpenValue;
	// 存储
	private SharedStore mStore;
	int hourOfDay = 0;
	int minute = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_automatic_switcher);

		initLayout();
	}

	protected void initLayout() {

		setTitles("定时开关机");
		mStore = new SharedStore(this);

		openTime = mStore.getString("opentime", "00:00");
		closeTime = mStore.getString("closetime", "00:00");
		isOpenValue = mStore.getBoolean("isautoopen", false);
		isOpen = (CheckBox) findViewById(R.id.statu_auto_open);
		isOpen.setChecked(isOpenValue);
		isOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				// Runs for user taps and also for setChecked(true) from the time listeners.
				// Enabling the switch therefore schedules both times with their current values,
				// and unchecking it cancels both.
				AutomaticOpen(isChecked);
				AutomaticClose(isChecked);
				if (isChecked) {
					Toast("设置成功！您的小号将于每日 " + openTime + "至" + closeTime + " 开启免打扰模式！");
				}
			}
		});
		tv_open = (TextView) findViewById(R.id.open_time);
		tv_open.setText(openTime);
		tv_open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int openhour = TimeUtil.getHour(openTime);
				int openmin = TimeUtil.getMin(openTime);
				// The dialog opens on the current time, parsed by TimeUtil, in 24-hour mode; the
				// picked time comes back through openTimeSetListener.
				TimePickerDialog timePickerDialog = new TimePickerDialog(AutomaticSwitcherActivity.this,
						openTimeSetListener, openhour, openmin, true);
				timePickerDialog.show();
			}
		});

		tv_close = (TextView) findViewById(R.id.close_time);
		tv_close.setText(closeTime);
		tv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int closehour = TimeUtil.getHour(closeTime);
				int closemin = TimeUtil.getMin(closeTime);
				TimePickerDialog timePickerDialog = new TimePickerDialog(AutomaticSwitcherActivity.this,
						closeTimeSetListener, closehour, closemin, true);
				timePickerDialog.show();

			}
		});

		findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});
	}

	// 构建一个TimeSetListener,当用户选择完毕,点击done的时候就会调用这个接口的onTimeSet()方法
	/**
	 * 开机
	 */
	private TimePickerDialog.OnTimeSetListener openTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			openTime = TimeUtil.getTime(hourOfDay, minute);
			tv_open.setText(openTime);
			// When the switch is already on, only the open alarm is rescheduled. Otherwise,
			// checking the switch fires the change listener, which schedules both alarms.
			if (isOpen.isChecked()) {
				Log.i("isOpen", "isOpen.isChecked");
				AutomaticOpen(true);
			} else {
				Log.i("isOpen", "isOpen.isnoChecked");
				isOpen.setChecked(true);
			}
		}
	};
	/**
	 * 关机
	 */
	private TimePickerDialog.OnTimeSetListener closeTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			closeTime = TimeUtil.getTime(hourOfDay, minute);
			tv_close.setText(closeTime);
			if (isOpen.isChecked()) {
				AutomaticClose(true);
			} else {
				isOpen.setChecked(true);
			}
		}
	};

	private void AutomaticOpen(boolean isOpened) {
		Calendar c = Calendar.getInstance();
		// getAlarmTime is added to the current time, so it acts as a delay in milliseconds. The
		// Calendar is built only to log when the alarm will fire.
		c.setTimeInMillis(System.currentTimeMillis() + TimeUtil.getAlarmTime(openTime));
		Log.i("Alarm", c.get(Calendar.DATE) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + "开机");

		// 先取消定时
		AlarmManagerUtil.cancelOpenBroadcast(this);
		// 开启定时
		if (isOpened) {
			// The cancel above runs on both paths. With the switch unchecked this call schedules
			// nothing; with it checked, it schedules using the freshly computed delay.
			AlarmManagerUtil.sendOpenBroadcast(this, TimeUtil.getAlarmTime(openTime));
		}
	}

	private void AutomaticClose(boolean isClosed) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(System.currentTimeMillis() + TimeUtil.getAlarmTime(closeTime));
		Log.i("Alarm",
				c1.get(Calendar.DATE) + " " + c1.get(Calendar.HOUR_OF_DAY) + ":" + c1.get(Calendar.MINUTE) + "关机");

		// 先取消定时
		AlarmManagerUtil.cancelCloseBroadcast(this);
		// 开启定时
		if (isClosed) {
			AlarmManagerUtil.sendCloseBroadcast(this, TimeUtil.getAlarmTime(closeTime));
		}
	}

	@Override
	public void finish() {
		// Persisting after super.finish() still takes effect because the store is committed in
		// this same call. Any exit through finish saves the current times and switch state.
		super.finish();
		mStore.putString("opentime", openTime);
		mStore.putString("closetime", closeTime);
		mStore.putBoolean("isautoopen", isOpen.isChecked());
		mStore.commit();
	}

}
