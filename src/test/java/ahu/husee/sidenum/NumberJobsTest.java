package ahu.husee.sidenum;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import ahu.husee.sidenum.activity.AutomaticSwitcherActivity;
import ahu.husee.sidenum.activity.BaseSLActivity;
import ahu.husee.sidenum.activity.ChooseNormalVNActivity;
import ahu.husee.sidenum.activity.DialActivity;
import ahu.husee.sidenum.activity.NewMainActivity;
import ahu.husee.sidenum.activity.NewVNManageActivity;
import ahu.husee.sidenum.activity.TaocanActivity;
import ahu.husee.sidenum.model.Package;
import ahu.husee.sidenum.model.TrialNumber;
import ahu.husee.sidenum.model.User;
import ahu.husee.sidenum.myview.DefinedAlertDialog1;
import ahu.husee.sidenum.net.DataUtil;
import ahu.husee.sidenum.service.AutomaticSwitcherService;
import ahu.husee.sidenum.uiview.TaocanDialog;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

/** Jobs 13-19 of JOBS.md (virtual numbers), each from its start against the backend's replacement. */
public class NumberJobsTest extends AppTest {

	static String title(Activity a) {
		return ((BaseSLActivity) a).getSupportActionBar().getTitle().toString();
	}

	/** Job 13: a new user's 点击申请免费体验 takes a picked number as the free trial, quoting and charging no rent. */
	@Test
	public void takeNumber() {
		String phone = "13900000013";
		backend.addUser(phone, "secret13", 0);
		signIn(phone, "secret13");
		NewMainActivity main = main(3);
		assertEquals("点击申请免费体验！", text(main, R.id.tv_my_vn));
		click(main, R.id.view_user_land);
		Activity a = next(ChooseNormalVNActivity.class);
		TrialNumber taken = pickFirst(a);
		TaocanDialog d = shown(TaocanDialog.class);
		assertEquals("绑定小号", text(d, R.id.tc_title));
		assertEquals(taken.number, text(d, R.id.vn_dial));
		assertFalse(d.findViewById(R.id.tc_dial).isShown());
		backend.addUser("13900000113", "secret113", 0); // someone else takes that number first
		User other = login("13900000113", "secret113");
		DataUtil.getInstance(app()).BindVirtualNumber(other.token, other.UserId, taken.id, "0");
		click(d, R.id.btn_sure);
		waitForToast("网络异常，请稍后重试！");
		click(d, R.id.btn_dismiss);
		ListView list = a.findViewById(R.id.lv_numbers);
		list.performItemClick(null, 1, 1);
		TrialNumber vn = (TrialNumber) list.getAdapter().getItem(1);
		click(shown(TaocanDialog.class), R.id.btn_sure);
		waitForToast("号码绑定成功！");
		assertTrue(a.isFinishing());
		assertEquals(vn.number, store().getString("sysdatavn", ""));
		assertEquals(vn.id, store().getString("sysdatavnid", ""));
		User u = login(phone, "secret13");
		assertEquals(vn.number, u.virtualnumber);
		assertEquals("1", u.virtualnumber_type); // the trial
		assertEquals(0, backend.balance(phone), 0);
	}

	/** Job 14: the manage screen's 更换小号 swaps the held number for a picked one at the rent its dialog quotes. */
	@Test
	public void changeNumber() {
		String phone = "13900000014";
		backend.addUser(phone, "secret14", 30);
		backend.bindNumber(phone, "1");
		signIn(phone, "secret14");
		Activity m = start(NewVNManageActivity.class, null);
		click(m, R.id.rl_changevn);
		Activity a = next(ChooseNormalVNActivity.class);
		TrialNumber vn = pickFirst(a);
		TaocanDialog d = shown(TaocanDialog.class);
		assertEquals("更改小号", text(d, R.id.tc_title));
		click(d, R.id.btn_sure); // before its package has loaded
		assertToast("获取套餐失败，请重新打开本页面");
		waitFor(() -> text(d, R.id.tc_dial).contains("月租"));
		assertEquals("   尊敬的用户，现在启用新号码，会扣除您" + (int) RENT + "元月租", text(d, R.id.tc_dial));
		click(d, R.id.btn_sure);
		waitForToast("号码更换成功！");
		assertTrue(a.isFinishing());
		assertEquals(vn.number, store().getString("sysdatavn", ""));
		assertEquals("0", store().getString("sysdatavntype", ""));
		assertEquals(30 - RENT, backend.balance(phone), 0);
		assertEquals(vn.number, login(phone, "secret14").virtualnumber);
	}

	/** Job 15: the manage screen's 解除绑定, once confirmed, gives the number back and forgets it. */
	@Test
	public void unbindNumber() {
		String phone = "13900000015";
		backend.addUser(phone, "secret15", 0);
		backend.bindNumber(phone, null);
		signIn(phone, "secret15");
		Activity m = start(NewVNManageActivity.class, null);
		click(m, R.id.rl_cancel);
		click(shown(DefinedAlertDialog1.class), R.id.btn_nagative); // declined: nothing sent
		settle();
		assertFalse(store().getString("sysdatavn", "").isEmpty());
		click(m, R.id.rl_cancel);
		click(shown(DefinedAlertDialog1.class), R.id.btn_positive);
		waitForToast("成功解除绑定!");
		assertEquals("", store().getString("sysdatavn", ""));
		assertEquals("", store().getString("sysdatavnid", ""));
		assertEquals("", login(phone, "secret15").virtualnumber);
	}

	/** Job 16: the Me tab's switch turns the number off (a stale session logs in again first); the dial screen turns it on. */
	@Test
	public void switchNumberOnOff() {
		String phone = "13900000016";
		backend.addUser(phone, "secret16", 10);
		backend.bindNumber(phone, "1");
		signIn(phone, "secret16");
		NewMainActivity main = main(3);
		assertEquals("已开机", text(main, R.id.tv_state));
		backend.expireToken(phone);
		click(main, R.id.sb_sound);
		assertEquals("正在关机", text(main, R.id.tv_state));
		waitFor(() -> text(main, R.id.tv_state).equals("已关机"));
		assertEquals("0", store().getString("sysdataopenstatus", ""));
		assertEquals("0", login(phone, "secret16").openStatus);

		Activity dial = start(DialActivity.class, new Intent().putExtra("extraphone", "13800138000"));
		assertToast("请先将小号开机之后再拨号");
		click(dialog("检测小号已关机，是否开机？"), R.id.btn_positive);
		waitForToast("开机成功！");
		assertEquals("1", store().getString("sysdataopenstatus", ""));
		assertEquals("1", login(phone, "secret16").openStatus);
		waitFor(() -> text(dial, R.id.tv_dialstatus).equals(dial.getString(R.string.action_dial_succeed)));
	}

	/** Job 17: the timed switch arms both alarms at the times set; the close alarm turns the number off and re-arms a day later. */
	@Test
	public void switchAtSetTimes() {
		String phone = "13900000017";
		backend.addUser(phone, "secret17", 0);
		backend.bindNumber(phone, null);
		signIn(phone, "secret17");
		Robolectric.setupService(AutomaticSwitcherService.class);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		Activity a = start(AutomaticSwitcherActivity.class, null);
		setTime(a, R.id.open_time, 7, 30);
		assertToast("设置成功！您的小号将于每日 07:30至00:00 开启免打扰模式！");
		setTime(a, R.id.close_time, 22, 0);
		assertEquals(2, alarms.getScheduledAlarms().size());
		click(a, R.id.statu_auto_open); // unticked: both alarms go
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		click(a, R.id.statu_auto_open);
		assertToast("设置成功！您的小号将于每日 07:30至22:00 开启免打扰模式！");
		click(a, R.id.btn_sure);
		assertEquals("07:30", store().getString("opentime", ""));
		assertEquals("22:00", store().getString("closetime", ""));
		assertTrue(store().getBoolean("isautoopen", false));

		ShadowAlarmManager.ScheduledAlarm close = alarm(alarms, "android.broadcast.automaticswitcherclose");
		assertEquals(at(22, 0), close.triggerAtTime, 2000);
		assertEquals(at(7, 30), alarm(alarms, "android.broadcast.automaticswitcheropen").triggerAtTime, 2000);
		long fired = System.currentTimeMillis();
		alarms.fireAlarm(close);
		waitFor(() -> "0".equals(store().getString("sysdataopenstatus", "")));
		assertEquals("0", login(phone, "secret17").openStatus);
		long again = alarm(alarms, "android.broadcast.automaticswitcherclose").triggerAtTime - 86400000L;
		assertTrue(again >= fired && again <= System.currentTimeMillis());
	}

	/** Answers the time picker that the time view opens. */
	static void setTime(Activity a, int id, int hour, int minute) {
		click(a, id);
		TimePickerDialog p = shown(TimePickerDialog.class);
		p.updateTime(hour, minute);
		p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, String action) {
		for (ShadowAlarmManager.ScheduledAlarm s : alarms.getScheduledAlarms())
			if (action.equals(shadowOf(s.operation).getSavedIntent().getAction()))
				return s;
		throw new AssertionError(action + " not armed");
	}

	/** The next time of day hour:minute, in ms. */
	static long at(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() > System.currentTimeMillis() ? c.getTimeInMillis() : c.getTimeInMillis() + 86400000L;
	}

	/** Job 18: a call without a package offers the package screen; the manage screen shows the fee description. */
	@Test
	public void viewPackages() {
		String phone = "13900000018";
		backend.addUser(phone, "secret18", 10);
		backend.bindNumber(phone, null);
		signIn(phone, "secret18");
		Intent call = new Intent().putExtra("extraphone", "13800138000");
		Activity dial = start(DialActivity.class, call);
		click(dialog("小号套餐未选择，是否现在选择？"), R.id.btn_nagative); // not now: the call screen stays
		assertFalse(dial.isFinishing());
		assertNull(shadowOf(dial).getNextStartedActivity());
		Activity dial2 = start(DialActivity.class, call);
		click(dialog("小号套餐未选择，是否现在选择？"), R.id.btn_positive);
		assertTrue(dial2.isFinishing());
		Activity t = next(TaocanActivity.class);
		assertEquals(t.getString(R.string.nav_vnmanage_tc), title(t));
		assertEquals("基础月租", firstPackage(t).PackageName);
		waitFor(() -> t.findViewById(R.id.btn_sure).isShown()); // shown once the held number proves to have no package
		click(t, R.id.btn_sure);
		assertTrue(t.isFinishing());

		Activity m = start(NewVNManageActivity.class, null);
		click(m, R.id.rl_tc);
		Activity fees = next(TaocanActivity.class);
		assertEquals("资费说明", title(fees));
		assertEquals("月租10元，含国内通话100分钟，超出0.15元/分钟", firstPackage(fees).Detail);
	}

	static Package firstPackage(Activity t) {
		ListView l = t.findViewById(R.id.lv_packages);
		waitFor(() -> l.getAdapter().getCount() == 1);
		return (Package) l.getAdapter().getItem(0);
	}

	/** Job 19: the activate mode turns the held trial number into a formal one with the first package. */
	@Test
	public void trialToFormal() {
		String phone = "13900000019";
		withTrial(phone, "secret19", 0, "91");
		signIn(phone, "secret19");
		assertEquals("1", store().getString("sysdatavntype", ""));
		Activity t = start(TaocanActivity.class, new Intent().putExtra("TaoCanKey", TaocanActivity.ACTIVATEVN));
		assertEquals("激活小号", title(t));
		firstPackage(t);
		click(t, R.id.btn_sure); // with nothing to pay the rent
		click(dialog("您的余额不足，请充值！"), R.id.btn_positive); // 暂不充值
		backend.topUp(phone, 20);
		click(t, R.id.btn_sure);
		waitForToast("您的号码以成功转为正式号，感谢您对我们的支持!");
		assertTrue(t.isFinishing());
		assertEquals("0", store().getString("sysdatavntype", ""));
		User u = login(phone, "secret19");
		assertEquals("0", u.virtualnumber_type);
		assertEquals("1", DataUtil.getInstance(app()).GetVirtualNumberPackage(u.token, u.UserId).ID);
		assertEquals(20 - RENT, backend.balance(phone), 0);
	}
}
