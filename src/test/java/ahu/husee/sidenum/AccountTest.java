package ahu.husee.sidenum;

import static org.junit.Assert.*;

import java.io.File;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import ahu.husee.sidenum.activity.NewMainActivity;
import ahu.husee.sidenum.activity.PayMonthDetailActivity;
import ahu.husee.sidenum.model.User;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.other.MyApplication;
import ahu.husee.sidenum.store.SharedStore;
import ahu.husee.sidenum.util.DateUtil;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/** Jobs 3, 48, 49 of JOBS.md against the backend's replacement, and the silent re-login on a token error. */
public class AccountTest extends AppTest {

	/**
	 * Job 49: the app's start fetches the share content into prefs "sharesth"; the picture only with storage mounted;
	 * a picture that cannot be fetched (none at its URL, or no URL) is only told of.
	 */
	@Test
	public void startPrefetchesShareContent() throws Exception {
		SharedPreferences sh = app().getSharedPreferences("sharesth", 0);
		waitFor(() -> sh.contains("Id"));
		assertEquals("1", sh.getString("Id", ""));
		assertEquals("我在用小号", sh.getString("Title", ""));
		assertTrue(sh.getString("Content", "").startsWith("一个手机两个号码"));
		File pic = new File(Environment.getExternalStorageDirectory(), "picture/xiaohao.jpg");
		assertFalse(pic.exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		((MyApplication) app()).new GetShareMeg().start();
		waitFor(pic::exists);

		for (String path : new String[] { "http://" + System.getProperty("sidenum.host") + "/share/none.png", "" }) {
			Thread t = ((MyApplication) app()).new StorageImg(path);
			t.start();
			t.join();
		}
		waitForToast("网络问题或者文件不存在,请稍候重试！");
	}

	/** Job 48: with stored phone and password the main screen's start logs in again and stores the session. */
	@Test
	public void startLogsInSilently() {
		String id = backend.addUser("13900000048", "secret48", 20);
		String vn = backend.bindNumber("13900000048", "1");
		storeLogin("13900000048", "secret48");
		start(NewMainActivity.class, null);
		settle();
		SharedStore s = store();
		assertEquals(id, s.getString("sysdatauserid", ""));
		assertEquals(vn, s.getString("sysdatavn", ""));
		assertEquals("0", s.getString("sysdatavntype", ""));
		assertEquals("20", s.getString("Balance", ""));
		assertEquals("0", s.getString("ISSHARESTATUS", ""));
		assertEquals("1", s.getString("sysdataopenstatus", ""));
		assertEquals("100", s.getString("retUserLeaveTalkTime", ""));
		assertEquals("安徽省合肥市", s.getString("CityName", ""));
		assertEquals("X" + id, s.getString("shareCode", ""));

		// a re-login hands its listener the user once, after storing the new session
		ActionUtil au = new ActionUtil(start(Activity.class, null));
		List<String> tokens = new ArrayList<>();
		User[] user = new User[1];
		au.setOnPassBackListener(u -> {
			user[0] = (User) u;
			tokens.add(store().getString("sysdatatoken", ""));
		});
		au.ReLogin("");
		settle();
		assertEquals(List.of(user[0].token), tokens);
	}

	/** Job 3: the Me tab shows the account the backend holds (trial, then formal number); pulling down refreshes it. */
	@Test
	public void meTabShowsAccount() {
		String phone = "13900000003";
		withTrial(phone, "secret3", 50, "25"); // 17034021000, 安徽省芜湖市
		backend.addCall(phone, LocalDateTime.now(), "13811112222", 5, 1.5);
		storeLogin(phone, "secret3");
		NewMainActivity a = main(3);
		assertEquals("1.5 元", text(a, R.id.tv_used_money));
		assertEquals("17034021000", text(a, R.id.num_show));
		assertEquals("安徽省芜湖市\n中国电信", text(a, R.id.num_show_add));
		assertEquals("剩余体验时间:1天23时", text(a, R.id.rl_state_sysj));
		assertEquals("剩余通话时间:0分", text(a, R.id.rl_state_thsj));
		assertEquals("48.5元", text(a, R.id.tv_save));
		assertEquals("48.5 元", text(a, R.id.tv_rest_money_detail));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_no_pay).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rl_state).getVisibility());

		String vn = backend.bindNumber(phone, "1");
		backend.addCall(phone, LocalDateTime.now(), "13811112222", 10, 2);
		View pull = a.findViewById(R.id.refresh_root);
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 200 },
				{ MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } })
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
		waitForToast("刷新完成！");
		waitFor(() -> text(a, R.id.tv_used_money).equals("3.5 元") && text(a, R.id.num_show).equals(vn));
		assertEquals("46.5元", text(a, R.id.tv_save));
		assertEquals("已开机", text(a, R.id.tv_state));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_state).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rl_no_pay).getVisibility());
	}

	/** A call answered with a token error (job 34's call charges) logs in again silently and is retried. */
	@Test
	public void tokenErrorLogsInAgainAndRetries() {
		String phone = "13900000004";
		backend.addUser(phone, "secret4", 10);
		backend.bindNumber(phone, "1");
		backend.addCall(phone, LocalDateTime.now(), "13811113333", 3, 0.6);
		signIn(phone, "secret4");
		String token = store().getString("sysdatatoken", "");
		backend.expireToken(phone);
		Activity a = start(PayMonthDetailActivity.class, new Intent().putExtra("extramonth", DateUtil.getPayrecordTime(0)));
		ListView list = a.findViewById(R.id.lv_payrecord);
		waitFor(() -> rows(list) == 1);
		assertNotEquals(token, store().getString("sysdatatoken", ""));
	}
}
