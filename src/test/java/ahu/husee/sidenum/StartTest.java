package ahu.husee.sidenum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ahu.husee.sidenum.activity.LauncherActivity;
import ahu.husee.sidenum.activity.LoginAndRegistActivity;
import ahu.husee.sidenum.activity.NewMainActivity;
import ahu.husee.sidenum.fragment.FragmentLogin;
import ahu.husee.sidenum.service.AutomaticSwitcherService;
import ahu.husee.sidenum.service.PhoneStateService;
import ahu.husee.sidenum.store.SharedStore;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.View;

/** Jobs 1 and 2: the start from the launcher, the four main tabs, the login screen, back to exit. */
public class StartTest extends AppTest {
	static final int[] TABS = { R.id.tv_tab_menu0, R.id.tv_tab_menu1, R.id.tv_tab_menu2, R.id.tv_tab_menu3 };
	/** A view of each tab's page: dial pad, contact list, SMS list, Me page. */
	static final int[] PAGES = { R.id.call_bhp, R.id.contacts_list, R.id.lv_sms, R.id.refresh_root };
	final List<Throwable> crashes = new CopyOnWriteArrayList<>();
	final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

	/** On Android an exception on any thread (an AsyncTask's too) ends the app. */
	@Before
	public void catchCrashes() {
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
	}

	@After
	public void noCrash() {
		Thread.setDefaultUncaughtExceptionHandler(handler);
		assertEquals(List.of(), crashes);
	}

	/** The launcher intent that Android resolves from the manifest, the splash, then the main screen it opens. */
	static NewMainActivity start() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
		waitFor(launcher::isFinishing);
		Intent main = shadowOf(launcher).getNextStartedActivity();
		assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
		return Robolectric.buildActivity(NewMainActivity.class, main).setup().get();
	}

	/** Runs the main looper until the AsyncTasks have ended. */
	static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
	}

	static boolean onScreen(View v) {
		return v.isShown() && v.getGlobalVisibleRect(new Rect());
	}

	static void clickTabs(NewMainActivity main) {
		for (int i = 0; i < 4; i++) {
			main.findViewById(TABS[i]).performClick();
			settle();
			for (int j = 0; j < 4; j++)
				assertEquals("tab " + i + ", page " + j, i == j, onScreen(main.findViewById(PAGES[j])));
			assertEquals(i == 0, main.findViewById(R.id.ll_op).isShown());
			assertEquals(i, store().getInt("initIndex", -1));
		}
	}

	@Test
	public void startsAtMainScreenAndLogin() throws Exception {
		// MyApplication starts both services; they come up
		assertEquals(PhoneStateService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertEquals(AutomaticSwitcherService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		Robolectric.setupService(PhoneStateService.class);
		Robolectric.setupService(AutomaticSwitcherService.class);

		NewMainActivity main = start();
		settle();
		// no token: the Me tab with its login and register buttons, and the login screen (once, no toast)
		assertEquals(3, store().getInt("initIndex", -1));
		assertTrue(onScreen(main.findViewById(R.id.view_land)));
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginAndRegistActivity.class.getName(), login.getComponent().getClassName());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(0, ShadowToast.shownToastCount());
		LoginAndRegistActivity lar = Robolectric.buildActivity(LoginAndRegistActivity.class, login).setup().get();
		assertTrue(lar.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof FragmentLogin);

		clickTabs(main);

		// back once: the tip (and the lock flag); once more within 2 s: closed. After 2 s the tip comes again.
		String tip = main.getString(R.string.tip_exit);
		main.onBackPressed();
		assertEquals(tip, ShadowToast.getTextOfLatestToast());
		assertTrue(store().getBoolean("syssetlock", false));
		Thread.sleep(2500);
		int toasts = ShadowToast.shownToastCount();
		main.onBackPressed();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void startsWithoutBackend() throws Exception {
		String host = System.getProperty("sidenum.host");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("sidenum.host", "127.0.0.1:" + closed.getLocalPort());
		}
		try {
			app().onCreate(); // the app's start again, now with nothing at the address
			// logged out: Me tab and login screen
			NewMainActivity main = start();
			settle();
			assertEquals(LoginAndRegistActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			clickTabs(main);
			// logged in before (stored token and credentials): stays on the dial tab
			storeLogin("13900000001", "123456");
			SharedStore s = store();
			s.putString("sysdatatoken", "t1");
			s.commit();
			main = start();
			settle();
			assertEquals(0, store().getInt("initIndex", -1));
			clickTabs(main);
		} finally {
			System.setProperty("sidenum.host", host);
		}
	}
}
