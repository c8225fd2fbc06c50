package ahu.husee.sidenum;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.umeng.message.PushAgent;

import ahu.husee.sidenum.activity.AboutVNActivity;
import ahu.husee.sidenum.activity.LoginAndRegistActivity;
import ahu.husee.sidenum.activity.NewMainActivity;
import ahu.husee.sidenum.activity.SetupActivity;
import ahu.husee.sidenum.activity.Webpay;
import ahu.husee.sidenum.fragment.FragmentGroup;
import ahu.husee.sidenum.fragment.ShareUs;
import ahu.husee.sidenum.group.info.GroupInfo;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;

/** Jobs 50-52, 55 and 57 of JOBS.md: push and analytics, the SMS code, sharing, the SMS tab, groups. */
public class MiscJobsTest extends AppTest {

	/** Job 50: the push alias is the stored phone (none without one); analytics hears resumes, pauses, counted events. */
	@Test
	public void pushAliasAndAnalytics() {
		PushAgent push = PushAgent.getInstance(app());
		ReflectionHelpers.setField(push, "alias", null);
		ActivityController<NewMainActivity> c = build(NewMainActivity.class, null).setup();
		settle();
		assertNull(ReflectionHelpers.getField(push, "alias")); // no phone stored
		c.pause().stop().destroy();

		backend.addUser("13900000050", "secret50", 0);
		storeLogin("13900000050", "secret50");
		c = build(NewMainActivity.class, null).setup();
		waitFor(() -> "13900000050".equals(ReflectionHelpers.getField(push, "alias")));
		assertEquals("husee", ReflectionHelpers.getField(push, "aliasType"));
		// the counted events: their screens still open
		NewMainActivity main = c.get();
		click(main, R.id.tv_tab_menu3);
		settle();
		shadowOf(app()).clearNextStartedActivities();
		click(main, R.id.rl_share_task);
		started(ShareUs.class);
		click(main, R.id.view_mypay);
		started(Webpay.class);
		c.pause().resume().pause().stop().destroy();
		build(SetupActivity.class, null).setup().pause().stop().destroy(); // the other base screen
	}

	/** Job 51: on the register page the code in an arriving SMS fills the code field; left, it watches no more. */
	@Test
	public void smsCodeFillsRegisterPage() {
		String phone = "13900000051";
		Activity a = start(LoginAndRegistActivity.class, new Intent().putExtra("extralogin", 2));
		type(a, R.id.et_phone, phone);
		click(a, R.id.btn_get_verifycode);
		waitForToast("获取短信验证码成功！");
		String code = backend.lastCode(phone, "1");
		addSms("1069000", "您的注册验证码为" + code + "，10分钟内有效。", System.currentTimeMillis());
		waitFor(() -> code.equals(text(a, R.id.et_vf)));
		click(a, R.id.tv_login); // the login page in its place: the register page stops watching the SMS
		settle();
		assertTrue(shadowOf(app().getContentResolver()).getContentObservers(Uri.parse("content://sms/")).isEmpty());
	}

	/** Job 52: Setup's share sends nav_share_content (with the user's share code); ShareUs shares the fetched share content and tells the app. */
	@Test
	public void sharesTheApp() {
		Activity setup = start(SetupActivity.class, null);
		click(setup, R.id.rl_share);
		Intent chooser = shadowOf(setup).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(setup.getText(R.string.app_name), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(setup.getString(R.string.nav_share_content), send.getStringExtra(Intent.EXTRA_TEXT));
		prefs("shareCode", "X52"); // with a share code of one's own, the text gives it
		click(setup, R.id.rl_share);
		send = shadowOf(setup).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(setup.getString(R.string.nav_share_content) + " 注册时填写推荐码：X52，还可获得额外话费奖励！",
				send.getStringExtra(Intent.EXTRA_TEXT));

		SharedPreferences sh = app().getSharedPreferences("sharesth", 0);
		waitFor(() -> sh.contains("Url"));
		Activity us = start(ShareUs.class, new Intent().putExtra("isshare", "0"));
		assertEquals("分享给好友，额外获赠6小时体验时长！", text(us, R.id.tv_share_state));
		click(us, R.id.btn_share);
		send = shadowOf(us).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(sh.getString("Content", "") + " " + sh.getString("Url", ""), send.getStringExtra(Intent.EXTRA_TEXT));
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		assertEquals("com.isshare", sent.get(sent.size() - 1).getAction());
		click(us, R.id.btn_close);
		assertTrue(us.isFinishing());
	}

	/** Job 55: the SMS tab lists the inbox, newest first, with sender, text and time, read again each time it is shown. */
	@Test
	public void smsTabListsInbox() {
		long t = 1700000000000L;
		addSms("10086", "旧的一条", t);
		addSms("10010", "新的一条", t + 3600000);
		NewMainActivity m = main(2);
		ListView lv = (ListView) m.findViewById(R.id.lv_sms);
		assertEquals(2, lv.getAdapter().getCount());
		View first = row(lv, 0);
		assertEquals("10010", text(first, R.id.tv_sms_phone));
		assertEquals("新的一条", text(first, R.id.tv_sms_body));
		assertEquals(DateFormat.format("yyyy-MM-dd HH:mm", t + 3600000).toString(), text(first, R.id.tv_sms_date));
		assertEquals("旧的一条", text(row(lv, 1), R.id.tv_sms_body));
		// one that arrives while the app runs shows when the tab is shown again
		addSms("10000", "又一条", t + 7200000);
		click(m, TABS[3]);
		click(m, TABS[2]);
		assertEquals("又一条", text(row(lv, 0), R.id.tv_sms_body));
	}

	/** Job 57: groups as the code has them: a made-up "created" group list whose rows open About. */
	@Test
	public void groups() {
		FragmentActivity host = start(FragmentActivity.class, null);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentGroup()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		click(host, R.id.create_group);
		assertToast("创建成功。");
		assertEquals(View.GONE, host.findViewById(R.id.rl_none_group).getVisibility());
		assertEquals(View.VISIBLE, host.findViewById(R.id.rl_group).getVisibility());
		ListView lv = (ListView) host.findViewById(R.id.lv_virnumber_group);
		assertEquals(3, lv.getAdapter().getCount());
		View row = row(lv, 2);
		assertEquals("husee", text(row, R.id.tv_group_name));
		assertEquals("15", text(row, R.id.tv_group_member_number));
		lv.performItemClick(row, 2, 2);
		assertEquals("husee", ((GroupInfo) started(AboutVNActivity.class).getSerializableExtra("group_info")).getGroupName());
	}
}
