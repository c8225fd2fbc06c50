package ahu.husee.sidenum;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ahu.husee.sidenum.activity.LauncherActivity;
import ahu.husee.sidenum.activity.LoginAndRegistActivity;
import ahu.husee.sidenum.activity.NewMainActivity;
import ahu.husee.sidenum.fragment.FragmentLogin;
import ahu.husee.sidenum.service.AutomaticSwitcherService;
import ahu.husee.sidenum.service.PhoneStateService;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

/** Jobs 1 and 2: the start from the launcher, the four main tabs, the login screen, back to exit. */
public class StartTest extends AppTest {
	/** A view of each tab's page: dial pad, contact list, SMS list, Me page. */
	static final int[] PAGES = { R.id.call_bhp, R.id.contacts_list, R.id.lv_sms, R.id.refresh_root };

	/** The launcher intent that Android resolves from the manifest, the splash, then the main screen it opens. */
	static NewMainActivity launch() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
		Activity launcher = start(LauncherActivity.class, launch);
		waitFor(launcher::isFinishing);
		return next(NewMainActivity.class);
	}

	static boolean onScreen(View v) {
		return v.isShown() && v.getGlobalVisibleRect(new Rect());
	}

	static void clickTabs(NewMainActivity main) {
		for (int i = 0; i < 4; i++) {
			click(main, TABS[i]);
			settle();
			for (int j = 0; j < 4; j++)
				assertEquals("tab " + i + ", page " + j, i == j, onScreen(main.findViewById(PAGES[j])));
			assertEquals(i == 0, main.findViewById(R.id.ll_op).isShown());
			assertEquals(i, store().getInt("initIndex", -1));
		}
	}

	@Test
	public void startsAtMainScreenAndLogin() {
		// MyApplication starts both services; they come up
		assertEquals(PhoneStateService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertEquals(AutomaticSwitcherService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		Robolectric.setupService(PhoneStateService.class);
		Robolectric.setupService(AutomaticSwitcherService.class);

		NewMainActivity main = launch();
		settle();
		// no token: the Me tab with its login and register buttons, and the login screen (once, no toast)
		assertEquals(3, store().getInt("initIndex", -1));
		assertTrue(onScreen(main.findViewById(R.id.view_land)));
		LoginAndRegistActivity lar = next(LoginAndRegistActivity.class);
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(lar.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof FragmentLogin);

		clickTabs(main);

		// back once: the tip (and the lock flag); once more within 2 s: closed. After 2 s the tip comes again.
		String tip = main.getString(R.string.tip_exit);
		main.onBackPressed();
		assertToast(tip);
		assertTrue(store().getBoolean("syssetlock", false));
		waitFor(() -> !ReflectionHelpers.<Boolean>getField(main, "isExit")); // its 2 s timer
		int toasts = ShadowToast.shownToastCount();
		main.onBackPressed();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/** The main screen holds one exit receiver however often it is resumed, and leaves none behind when closed. */
	@Test
	public void mainScreenReceivers() {
		ActivityController<NewMainActivity> c = build(NewMainActivity.class, null).setup();
		settle();
		for (int i = 0; i < 2; i++) {
			c.pause();
			c.resume();
			assertEquals(1, receivers("Exit"));
		}
		c.pause().stop().destroy();
		assertEquals(0, receivers("Exit") + receivers("com.isshare"));
	}

	static long receivers(String action) {
		return shadowOf(app()).getRegisteredReceivers().stream().filter(w -> w.intentFilter.hasAction(action)).count();
	}

	/** Logged in before (stored token and credentials) and no backend at the address: it stays on the dial tab, all tabs work. */
	@Test
	public void startsWithoutBackend() throws Exception {
		offline(() -> {
			app().onCreate(); // the app's start again, now with nothing at the address
			storeLogin("13900000001", "123456");
			prefs("sysdatatoken", "t1");
			NewMainActivity main = launch();
			settle();
			assertEquals(0, store().getInt("initIndex", -1));
			clickTabs(main);
		});
	}
}
