package ahu.husee.sidenum;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import ahu.husee.sidenum.activity.BindVNActivity;
import ahu.husee.sidenum.activity.ChooseNormalVNActivity;
import ahu.husee.sidenum.activity.ChooseVNActivity;
import ahu.husee.sidenum.activity.ChooseVNActivity2;
import ahu.husee.sidenum.activity.FirstChooseNormalVNActivity;
import ahu.husee.sidenum.activity.FirstChooseTrialVNActivity;
import ahu.husee.sidenum.activity.FirstInRegistActivity;
import ahu.husee.sidenum.activity.NewMainActivity;
import ahu.husee.sidenum.activity.RegistChooseVNActivity;
import ahu.husee.sidenum.activity.Webpay;
import ahu.husee.sidenum.model.TrialNumber;
import ahu.husee.sidenum.model.User;
import ahu.husee.sidenum.net.DataUtil;
import ahu.husee.sidenum.uiview.TaocanDialog;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;

/** Job 20 of JOBS.md (the other number pickers) and the picking and binding rules the jobs rest on. */
public class NumberPickersTest extends AppTest {

	/** Job 20: a number picked before registering is taken as a free trial once logged in. */
	@Test
	public void takeTrialNumber() {
		Activity pick = start(FirstChooseTrialVNActivity.class, null);
		TrialNumber vn = pickFirst(pick);
		Intent reg = started(FirstInRegistActivity.class);
		assertEquals(vn.number, reg.getStringExtra("extravn"));
		assertEquals("1", reg.getStringExtra("extravntype"));
		shadowOf(pick).receiveResult(reg, 6, null); // registered and bound: the picker closes too
		assertTrue(pick.isFinishing());

		Activity b = start(BindVNActivity.class, reg);
		assertEquals(vn.number, text(b, R.id.tv_choose_tvn));
		click(b, R.id.btn_sure); // not logged in yet
		assertToast(b.getString(R.string.toast_error_phone));
		String phone = "13900000020";
		backend.addUser(phone, "secret20", 0);
		signIn(phone, "secret20");
		Activity formal = start(BindVNActivity.class, new Intent(reg).putExtra("extravntype", "0"));
		click(formal, R.id.btn_sure); // a formal number sends nothing here, and leaves no progress spinning
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		click(b, R.id.btn_sure);
		waitForToast(b.getString(R.string.nav_bind_success_try));
		started(NewMainActivity.class);
		assertEquals("2880", store().getString("sysdatatvnendtime", ""));
		assertEquals(vn.number, store().getString("sysdatavn", ""));
		User u = login(phone, "secret20");
		assertEquals(vn.number, u.virtualnumber);
		assertEquals("1", u.virtualnumber_type);

		Activity change = start(FirstChooseNormalVNActivity.class, null);
		TrialNumber other = pickFirst(change);
		TaocanDialog d = shown(TaocanDialog.class);
		assertEquals("更改小号", text(d, R.id.tc_title));
		assertEquals(other.number, text(d, R.id.vn_dial));
	}

	/** Job 20: both shake pickers show a number after a shake and offer it for binding; a failed shake says so. */
	@Test
	public void shakeToPick() throws Exception {
		for (Class<? extends Activity> c : List.of(ChooseVNActivity.class, ChooseVNActivity2.class)) {
			ActivityController<? extends Activity> ctl = build(c, null).create();
			Activity a = ctl.get();
			ShadowSensorManager sensors = shadowOf((SensorManager) a.getSystemService(Context.SENSOR_SERVICE));
			Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
			sensors.addSensor(acc);
			ctl.start().resume().visible();
			waitFor(() -> text(a, R.id.tv_address_province).equals("安徽省合肥市"));
			click(a, R.id.btn_choose_true); // nothing shaken out yet
			assertToast("请选择号码！");
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
					.setValues(new float[] { 3, 18, 9.8f }).setTimestamp(1).build());
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(200, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
			waitFor(() -> a.findViewById(R.id.ll_number).getVisibility() == View.VISIBLE);
			String number = text(a, R.id.tv_number);
			assertTrue(number, number.startsWith("1703401"));
			offline(() -> { // the backend out of reach
				sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
						.setValues(new float[] { 3, 18, 9.8f }).setTimestamp(2).build());
				waitForToast("网络异常，请重试！");
				assertEquals(View.GONE, a.findViewById(R.id.ll_loading).getVisibility());
				assertEquals(View.VISIBLE, a.findViewById(R.id.ll_number).getVisibility());
				assertEquals(number, text(a, R.id.tv_number)); // the number before stays on offer
			});
			click(a, R.id.btn_choose_true);
			assertEquals(number, text(shown(TaocanDialog.class), R.id.vn_dial));
			ctl.pause(); // the next picker's shakes are its own
		}
	}

	/** A batch shorter than 9 numbers leaves it shown, and 换一批 then asks for numbers of any city. */
	@Test
	public void shortBatchSwitchesCityToAny() {
		for (int i = 10; DataUtil.getInstance(app()).TakeNormalNumbersHTTP("token", 50, "0", "3401").arraylist.size() > 8; i++) {
			backend.addUser("139000003" + i, "pw", 0); // others take numbers of 3401 until 8 are left
			backend.bindNumber("139000003" + i, null);
		}
		Activity a = start(ChooseNormalVNActivity.class, null);
		ListView list = a.findViewById(R.id.lv_numbers);
		waitForToast("试试点击换一批。");
		assertEquals(8, list.getAdapter().getCount());
		click(a, R.id.btn_refresh);
		waitFor(() -> list.getAdapter().getCount() == 10);
	}

	/** Binding with a package (the trial used) and too little balance opens the top-up prompt; after a top-up it binds. */
	@Test
	public void bindingWithTooLittleBalance() {
		String phone = "13900000022";
		User t = withTrial(phone, "secret22", 0, "90");
		DataUtil.getInstance(app()).unBindVirtualNumber(t.token, t.UserId, "90");
		signIn(phone, "secret22");
		Activity a = start(RegistChooseVNActivity.class, null);
		TrialNumber vn = pickFirst(a);
		TaocanDialog d = shown(TaocanDialog.class);
		assertEquals("绑定小号", text(d, R.id.tc_title));
		waitFor(() -> text(d, R.id.tc_dial).contains("月租"));
		click(d, R.id.btn_sure);
		Dialog pay = dialog("您的余额不足，请充值！");
		assertFalse(d.isShowing());
		click(pay, R.id.btn_positive); // 充值
		Intent web = started(Webpay.class);
		assertEquals(t.UserId, web.getStringExtra("userid"));
		assertEquals(phone, web.getStringExtra("simno"));
		backend.topUp(phone, 10);
		pickFirst(a);
		TaocanDialog d2 = shown(TaocanDialog.class);
		waitFor(() -> text(d2, R.id.tc_dial).contains("月租"));
		click(d2, R.id.btn_sure);
		waitForToast("号码绑定成功！");
		assertEquals(10 - RENT, backend.balance(phone), 0);
		User u = login(phone, "secret22");
		assertEquals(vn.number, u.virtualnumber);
		assertEquals("1", DataUtil.getInstance(app()).GetVirtualNumberPackage(u.token, u.UserId).ID);
	}
}
