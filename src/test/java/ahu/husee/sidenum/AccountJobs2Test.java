package ahu.husee.sidenum;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDateTime;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import ahu.husee.sidenum.activity.BeforeRegistChooseVNActivity;
import ahu.husee.sidenum.activity.LoginActivity;
import ahu.husee.sidenum.activity.LoginAndRegistActivity;
import ahu.husee.sidenum.activity.NewMainActivity;
import ahu.husee.sidenum.activity.NewVNManageActivity;
import ahu.husee.sidenum.activity.RegistActivity;
import ahu.husee.sidenum.activity.VNManageActivity;
import ahu.husee.sidenum.localdata.ContactsHelper;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** Jobs 11 and 12 of JOBS.md (log out; register taking a chosen number). */
public class AccountJobs2Test extends AppTest {

	/** Job 11 on both account screens; the Me tab offers login again. */
	@Test
	public void logOut() {
		String ask = app().getString(R.string.nav_set_exit_vn_msg);
		for (Class<? extends Activity> screen : List.of(NewVNManageActivity.class, VNManageActivity.class)) {
			String phone = screen == VNManageActivity.class ? "13900000111" : "13900000011";
			backend.addUser(phone, "secret11", 0);
			addContact("小号平台", backend.bindNumber(phone, null));
			signIn(phone, "secret11");
			ActivityController<NewMainActivity> main = build(NewMainActivity.class, null).setup();
			settle();
			View unland = main.get().findViewById(R.id.maincontent_unland);
			assertEquals(View.INVISIBLE, unland.getVisibility());
			Activity m = start(screen, null);
			click(m, R.id.btn_exit);
			click(dialog(ask), R.id.btn_nagative);
			assertFalse(store().getString("sysdatatoken", "").isEmpty());
			click(m, R.id.btn_exit);
			click(dialog(ask), R.id.btn_positive);
			assertTrue(m.isFinishing());
			started(LoginAndRegistActivity.class);
			assertEquals("", store().getString("sysdatatoken", ""));
			assertEquals("", store().getString("password", ""));
			assertEquals(phone, store().getString("sysdataphone", ""));
			assertEquals("0", ContactsHelper.getInstance(app()).searchContact("小号平台").id);
			assertTrue(shadowOf(app()).getBroadcastIntents().stream()
					.anyMatch(b -> b.getBooleanExtra("zhuxiao", false)));
			shadowOf(app()).clearBroadcastIntents();
			main.pause().stop().restart().start().resume(); // back on the main screen: the Me tab offers 登录/注册
			assertEquals(View.VISIBLE, unland.getVisibility());
			settle();
		}
	}

	/** From the old login screen to the number list; picks the first number; returns the registration screen. */
	static Activity chooseNumber() {
		Activity l = start(LoginActivity.class, null);
		click(l, R.id.btn_regist);
		assertTrue(l.isFinishing());
		pickFirst(next(BeforeRegistChooseVNActivity.class));
		click(dialog("领取小号成功"), R.id.btn_positive);
		return next(RegistActivity.class);
	}

	/** Job 12. */
	@Test
	public void registerTakingChosenNumber() {
		String phone = "13900000012";
		Activity r = chooseNumber();
		String vn = r.getIntent().getStringExtra("virnumber");
		type(r, R.id.et_phone, "1390000");
		click(r, R.id.btn_get_verifycode);
		settle();
		assertNull(backend.lastCode("1390000", "1"));
		type(r, R.id.et_phone, "1390000001"); // a digit short: the server sends no code; the button asks again
		click(r, R.id.btn_get_verifycode);
		waitForToast("获取短信验证码失败！");
		assertTrue(view(r, R.id.btn_get_verifycode).isEnabled());
		type(r, R.id.et_phone, phone);
		click(r, R.id.btn_get_verifycode);
		waitForToast("获取短信验证码成功！");
		type(r, R.id.et_pw, "secret12");
		type(r, R.id.et_vf, backend.lastCode(phone, "1"));
		click(r, R.id.btn_sure);
		waitFor(r::isFinishing);
		assertEquals("secret12", store().getString("password", ""));
		// the re-login after it reads the number the replacement gave the new account
		waitFor(() -> vn.equals(store().getString("sysdatavn", "")));
	}

	/** The number list and the registration page each listen for registration's end once, and not after they close. */
	@Test
	public void registrationScreensListenOnce() {
		Intent done = new Intent("RegistFinishActivity");
		for (Class<? extends Activity> c : List.of(BeforeRegistChooseVNActivity.class, RegistActivity.class)) {
			ActivityController<? extends Activity> s = build(c, null).setup();
			s.pause().resume(); // back from a screen on top
			assertEquals(1, shadowOf(app()).getReceiversForIntent(done).size());
			s.pause().stop().destroy();
			assertEquals(0, shadowOf(app()).getReceiversForIntent(done).size());
		}
	}

	/** Job 12's answers to a wrong code, an expired code and a registered phone. */
	@Test
	public void registerRulesOnChosenNumber() {
		String phone = "13900000013";
		Activity r = chooseNumber();
		type(r, R.id.et_phone, phone);
		click(r, R.id.btn_get_verifycode);
		waitForToast("获取短信验证码成功！");
		String code = backend.lastCode(phone, "1");
		type(r, R.id.et_pw, "secret13");
		type(r, R.id.et_vf, code.equals("000000") ? "000001" : "000000");
		click(r, R.id.btn_sure);
		waitFor(() -> text(r, R.id.tv_choose_tvn).equals("验证码错误,请重新输入"));
		backend.setClock(LocalDateTime.now().plusMinutes(11));
		try {
			type(r, R.id.et_vf, code);
			click(r, R.id.btn_sure);
			waitFor(() -> text(r, R.id.tv_choose_tvn).equals("验证码已失效,请重新获取"));
		} finally {
			backend.setClock(LocalDateTime.now());
		}
		backend.addUser("13900000014", "secret14", 0);
		type(r, R.id.et_phone, "13900000014");
		click(r, R.id.btn_sure);
		click(dialog("该号码已注册"), R.id.btn_positive);
		started(LoginActivity.class);
	}
}
