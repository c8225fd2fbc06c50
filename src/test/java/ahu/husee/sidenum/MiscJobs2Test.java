package ahu.husee.sidenum;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ahu.husee.sidenum.activity.ChooseNormalVNActivity;
import ahu.husee.sidenum.activity.FirstPageGuidanceActivity;
import ahu.husee.sidenum.activity.LauncherActivity;
import ahu.husee.sidenum.activity.LoginAndRegistActivity;
import ahu.husee.sidenum.activity.MainActivity;
import ahu.husee.sidenum.activity.NewMainActivity;
import ahu.husee.sidenum.activity.TaocanActivity;
import ahu.husee.sidenum.fragment.ShareUs;
import ahu.husee.sidenum.model.User;
import ahu.husee.sidenum.net.DataUtil;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import net.simonvt.menudrawer.MenuDrawer;

/** Jobs 53, 54 and 56 of JOBS.md: the share bonus, the older main screen's side menu, its first run. */
public class MiscJobs2Test extends AppTest {

	/** The Me tab's share task: ShareUs, given the share state. */
	static Activity shareTask(NewMainActivity main, String isshare) {
		click(main, R.id.rl_share_task);
		Activity us = next(ShareUs.class);
		assertEquals(isshare, us.getIntent().getStringExtra("isshare"));
		return us;
	}

	/** Job 53: a first share from the Me tab adds 6 hours of trial (one that fails asks again); another in the same run asks for none. */
	@Test
	public void firstShareAddsTrialTime() throws Exception {
		withTrial("13900000053", "secret", 0, "25");
		storeLogin("13900000053", "secret");
		NewMainActivity main = main(3);
		assertEquals("剩余体验时间:1天23时", text(main, R.id.rl_state_sysj));
		offline(() -> { // a share while the backend is out of reach is granted nothing: the next one asks again
			click(shareTask(main, "0"), R.id.btn_share);
			waitForToast("获得额外6小时体验时长失败，请查看网络连接环境！");
		});
		Activity us = shareTask(main, "0");
		assertEquals("分享给好友，额外获赠6小时体验时长！", text(us, R.id.tv_share_state));
		click(us, R.id.btn_share);
		waitForToast("分享成功，额外获赠6小时体验时长！");
		waitFor(() -> text(main, R.id.rl_state_sysj).equals("剩余体验时间:2天5时"));
		settle();
		prefs("ISSHARESTATUS", "0"); // as if that refresh had not reached the backend
		click(shareTask(main, "0"), R.id.btn_share);
		waitForToast("分享成功！");
	}

	/** A second share grants no more time: known as shared, none is asked; on a stale stored state the backend refuses. */
	@Test
	public void secondShareGrantsNoMoreTime() {
		User u = withTrial("13900000153", "secret", 0, "26");
		DataUtil.getInstance(app()).ShowPepleHTTP(u.UserId); // shared in an earlier run
		storeLogin("13900000153", "secret");
		NewMainActivity main = main(3);
		assertEquals("剩余体验时间:2天5时", text(main, R.id.rl_state_sysj));
		assertEquals("1", store().getString("ISSHARESTATUS", ""));
		int time = Integer.parseInt(login("13900000153", "secret").virendtime);
		int sent = shadowOf(app()).getBroadcastIntents().size();
		Activity us = shareTask(main, "1");
		assertEquals("您已领取过分享奖励", text(us, R.id.tv_share_state));
		click(us, R.id.btn_share);
		assertEquals(sent, shadowOf(app()).getBroadcastIntents().size()); // the app is not told of it

		prefs("ISSHARESTATUS", "0"); // as stored before that earlier share
		click(shareTask(main, "0"), R.id.btn_share);
		waitForToast("获得额外6小时体验时长失败，请查看网络连接环境！");
		assertTrue(Integer.parseInt(login("13900000153", "secret").virendtime) <= time);
	}

	/** The first-run guide is taken as seen for this versionCode. */
	static void guideSeen() {
		app().getSharedPreferences("first_pref", 0).edit().putInt("syssetfirstpage", 1).commit();
	}

	static MenuDrawer drawer(View v) {
		MenuDrawer d = v instanceof MenuDrawer ? (MenuDrawer) v : null;
		for (int i = 0; d == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			d = drawer(((ViewGroup) v).getChildAt(i));
		return d;
	}

	/** Job 54: the older main screen's side menu shows the number, copies it on a tap, switches it off and on. */
	@Test
	public void oldSideMenu() throws Exception {
		String phone = "13900000054";
		backend.addUser(phone, "secret", 10);
		String vn = backend.bindNumber(phone, "1");
		storeLogin(phone, "secret");
		guideSeen();
		MainActivity main = start(MainActivity.class, null);
		waitFor(() -> vn.equals(store().getString("sysdatavn", "")));
		MenuDrawer drawer = drawer(main.getWindow().getDecorView());
		View menu = drawer.getMenuView();
		drawer.openMenu(false);
		assertEquals(vn, text(menu, R.id.tv_my_vn));
		assertEquals("更改小号", text(menu, R.id.tv_changevn));
		menu.findViewById(R.id.ic_user).performClick();
		assertToast("小号号码已复制到剪切板！");
		assertEquals(vn, app().getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
		menu.findViewById(R.id.rl_share_task).performClick(); // the share text gives the user's share code
		Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("推荐码：X" + login(phone, "secret").UserId + "，还可获得额外话费奖励！"));

		for (String status : new String[] { "0", "1" }) {
			menu.findViewById(R.id.rl_openstatus).performClick();
			assertEquals(status.equals("0") ? "正在关机" : "正在开机", text(menu, R.id.tv_status));
			waitFor(() -> status.equals(store().getString("sysdataopenstatus", "")));
			assertEquals(status, login(phone, "secret").openStatus);
		}
		// a token error on the fee and on the switch, and the login again finds no backend: the login page, twice
		settle();
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long done = pool.getCompletedTaskCount();
		backend.expireToken(phone);
		drawer.closeMenu(false);
		drawer.openMenu(false); // loads the fee
		menu.findViewById(R.id.rl_openstatus).performClick();
		while (pool.getCompletedTaskCount() < done + 2)
			Thread.yield(); // both answered, neither handled yet
		offline(AppTest::settle);
		assertToast(main.getString(R.string.nav_error_login));
		started(LoginAndRegistActivity.class);
		started(LoginAndRegistActivity.class);
		prefs("sysdatavn", ""); // no number stored
		menu.findViewById(R.id.rl_openstatus).performClick();
		assertToast("您还未登陆！");
	}

	/** The side menu's trial prompts by minutes left: 11-119 convert, up to 10 apply anew, more: one welcome, once. */
	@Test
	public void sideMenuTrialPrompts() {
		guideSeen();
		for (int i = 0; i < 2; i++) {
			prefs("sysdatavntype", "1", "sysdatatvnendtime", i == 0 ? "60" : "10");
			start(MainActivity.class, null);
			click(dialog(app().getString(i == 0 ? R.string.vn_will_outofdate : R.string.vn_had_outofdate)), R.id.btn_positive);
			started(i == 0 ? TaocanActivity.class : ChooseNormalVNActivity.class);
		}
		prefs("sysdatatvnendtime", "120");
		start(MainActivity.class, null);
		Dialog welcome = dialog("恭喜您获得5元话费，您可以用来免费拨打电话，体验期为72小时，72小时内充值就可以永久使用该号码。");
		start(MainActivity.class, null);
		assertSame(welcome, ShadowDialog.getLatestDialog());
	}

	/** Job 56: the older main screen's first run adds the launcher shortcut, shows the guide, which reports the channel. */
	@Test
	public void firstRunGuide() {
		MainActivity main = start(MainActivity.class, null);
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		Intent shortcut = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertFalse(shortcut.getBooleanExtra("duplicate", true));
		assertEquals(main.getString(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
		FirstPageGuidanceActivity guide = next(FirstPageGuidanceActivity.class);
		waitFor(() -> backend.channels().contains("husee aVirNumber"));

		ViewPager pager = (ViewPager) guide.findViewById(R.id.indicator_pager);
		pager.setCurrentItem(3);
		assertTrue(((RadioButton) guide.findViewById(R.id.rb_indicator_4)).isChecked());
		((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView().findViewById(R.id.btn_login).performClick();
		assertTrue(guide.isFinishing());
		assertEquals(1, started(LoginAndRegistActivity.class).getIntExtra("extralogin", 0));

		// once per versionCode: the next start shows no guide and adds no shortcut
		int count = sent.size();
		start(MainActivity.class, null);
		assertEquals(count, shadowOf(app()).getBroadcastIntents().size());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
