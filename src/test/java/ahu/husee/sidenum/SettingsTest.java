/*
 * Checks the gesture password, the second-entry password and the start-up lock, all kept in the
 * shared store. draw sends touch events through the LocusPassWordView, and a pattern is stored as
 * its cell numbers joined by commas, for example "0,4,8" for the diagonal. storePatterns seeds the
 * store as the setup screens would leave it, so later jobs skip drawing the setups. pref and flag
 * read back what the screens wrote, giving "" and false for an absent key. The rules checked: the
 * two patterns must differ, turning the gesture off also turns the second entry off, and with the
 * gesture off no lock opens.
 */
package ahu.husee.sidenum;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import ahu.husee.sidenum.activity.FirstSetGPWActivity;
import ahu.husee.sidenum.activity.FirstSetTwoWayActivity;
import ahu.husee.sidenum.activity.GesturePWActivity;
import ahu.husee.sidenum.activity.NewMainActivity;
import ahu.husee.sidenum.activity.NewVNManageActivity;
import ahu.husee.sidenum.activity.SafeAndPrivacyActivity;
import ahu.husee.sidenum.activity.SetFirstGesturePWActivity;
import ahu.husee.sidenum.activity.SetSecondGesturePWActivity;
import ahu.husee.sidenum.activity.SetUpGPWActivity;
import ahu.husee.sidenum.activity.SetUpTwoWayActivity;
import ahu.husee.sidenum.activity.SetupActivity;
import ahu.husee.sidenum.activity.VFace1Activity;
import ahu.husee.sidenum.activity.VNManageActivity;
import ahu.husee.sidenum.store.SharedStore;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/** Jobs 37-40: the gesture password, the second-entry password and the lock. */
public class SettingsTest extends AppTest {

	/** Draws the pattern through the cells (0-8, row by row, on a centred 3x3 grid) of the screen's LocusPassWordView. */
	static void draw(Activity a, int... cells) {
		View v = a.findViewById(R.id.mLocusPassWordView);
		// The cell side c is a third of the view's shorter side; for a 900x1200 view, c = 300 and
		// cell 4 lands at x = 0 + 300*1.5 = 450, y = 150 + 300*1.5 = 600.
		float c = Math.min(v.getWidth(), v.getHeight()) / 3f, x = 0, y = 0;
		// An unmeasured view gives c = 0, which would put every touch at the same point.
		assertTrue("not laid out", c > 0);
		// The loop runs one step past the last cell so that UP is sent at the last cell's point,
		// since x and y keep their values; with no cells, only a DOWN at (0,0) is sent.
		for (int k = 0; k <= cells.length; k++) {
			if (k < cells.length) {
				x = (v.getWidth() - 3 * c) / 2 + c * (cells[k] % 3 + 0.5f);
				y = (v.getHeight() - 3 * c) / 2 + c * (cells[k] / 3 + 0.5f);
			}
			// The first cell gets DOWN, the middle cells MOVE and the extra step UP, so a one-cell
			// pattern is just DOWN then UP.
			int action = k == 0 ? MotionEvent.ACTION_DOWN : k < cells.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		}
	}

	static String str(int id) {
		return app().getString(id);
	}

	static String pref(String key) {
		return store().getString(key, "");
	}

	static boolean flag(String key) {
		return store().getBoolean(key, false);
	}

	/** Stores the two patterns (null: none) with their switches on, as the set-up screens leave them. */
	static void storePatterns(String first, String second) {
		SharedStore s = store();
		if (first != null) {
			s.putString("sysdatafirstgesturepw", first);
			s.putBoolean("syssetgesturepw", true);
		}
		if (second != null) {
			s.putString("sysdatasecondgesturepw", second);
			s.putBoolean("syssettwoway", true);
		}
		// Nothing reaches the screens started afterwards until commit.
		s.commit();
	}

	// ---- job 37

	@Test
	public void setsGesturePasswordFirstTime() {
		// Built through a controller so the same screen can later be taken back through restart
		// and resume.
		ActivityController<SafeAndPrivacyActivity> c = build(SafeAndPrivacyActivity.class, null).setup();
		SafeAndPrivacyActivity safe = c.get();
		assertEquals(str(R.string.nav_status_uninit), text(safe, R.id.tv_gesturepw_status));
		click(safe, R.id.tv_gesturepw);
		click(next(FirstSetGPWActivity.class), R.id.btn_sure);
		Activity set = next(SetFirstGesturePWActivity.class);
		draw(set, 0, 4, 8);
		assertEquals(str(R.string.nav_input_newpw_re), text(set, R.id.tv_inputpw_msg));
		draw(set, 2, 4, 6); // not the same pattern
		assertEquals(str(R.string.nav_input_newpw_re_error), text(set, R.id.tv_inputpw_msg));
		// A mismatched repeat stores nothing and starts the pair over, so the pattern is then
		// drawn twice.
		assertEquals("", pref("sysdatafirstgesturepw"));
		draw(set, 0, 4, 8);
		draw(set, 0, 4, 8);
		assertToast(str(R.string.nav_pw_succeed));
		assertEquals("0,4,8", pref("sysdatafirstgesturepw"));
		assertTrue(flag("syssetgesturepw"));
		assertTrue(set.isFinishing());
		assertEquals(str(R.string.nav_status_open), text(next(SafeAndPrivacyActivity.class), R.id.tv_gesturepw_status));
		// The screen rereads the store on returning; with a pattern now set, tapping the row text
		// starts no screen.
		c.pause().stop().restart().start().resume(); // back on the first screen, its text no longer opens the first setup
		tap(view(safe, R.id.tv_gesturepw));
		settle();
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	/** Job 37 from either account screen: its gesture row opens the first setup, and once a pattern is set there, the switch. */
	@Test
	public void accountScreenGestureRow() {
		for (Class<? extends Activity> screen : List.of(NewVNManageActivity.class, VNManageActivity.class)) {
			// Each pass starts with no pattern, whatever the pass before stored.
			prefs("sysdatafirstgesturepw", "");
			ActivityController<? extends Activity> c = build(screen, null).setup();
			// Drops what setup started, so started() sees only the row's screen.
			shadowOf(app()).clearNextStartedActivities();
			click(c.get(), R.id.rl_safe);
			started(FirstSetGPWActivity.class);
			storePatterns("0,4,8", null);
			// Cycled so the screen rereads the store after the pattern was seeded.
			c.pause().stop().restart().start().resume();
			click(c.get(), R.id.rl_safe);
			started(SetUpGPWActivity.class);
		}
	}

	// ---- job 38

	@Test
	public void turnsGesturePasswordOffAndOnAndChangesIt() {
		storePatterns("0,4,8", "2,4,6");
		SetupActivity setup = start(SetupActivity.class, null);
		click(setup, R.id.tv_safe);
		click(next(SafeAndPrivacyActivity.class), R.id.rl_gesturepw);
		Activity sw = next(SetUpGPWActivity.class);
		View sb = sw.findViewById(R.id.sb_openclose);
		tap(sb);
		assertFalse(flag("syssetgesturepw"));
		// Turning the gesture off turns the second entry off too, and turning it back on restores
		// only the gesture.
		assertFalse(flag("syssettwoway"));
		assertEquals(View.GONE, sw.findViewById(R.id.tv_gpw_change).getVisibility());
		tap(sb);
		assertTrue(flag("syssetgesturepw"));
		assertFalse(flag("syssettwoway"));
		click(sw, R.id.tv_gpw_change);
		Activity change = next(SetFirstGesturePWActivity.class);
		assertEquals(str(R.string.nav_input_oldpw), text(change, R.id.tv_inputpw_msg));
		draw(change, 0, 1, 2); // not the old pattern
		// A wrong old pattern keeps asking for it; only after the old pattern do the new pattern
		// and its repeat follow.
		assertEquals(str(R.string.nav_pw_error), text(change, R.id.tv_inputpw_msg));
		draw(change, 0, 4, 8);
		assertEquals(str(R.string.nav_input_newpw), text(change, R.id.tv_inputpw_msg));
		draw(change, 0, 3, 6);
		draw(change, 0, 3, 6);
		assertEquals("0,3,6", pref("sysdatafirstgesturepw"));
		assertTrue(change.isFinishing());
	}

	// ---- job 39

	@Test
	public void setsSecondEntryPassword() {
		storePatterns("0,4,8", null);
		SafeAndPrivacyActivity safe = start(SafeAndPrivacyActivity.class, null);
		assertEquals(str(R.string.nav_status_uninit), text(safe, R.id.tv_twoway_status));
		click(safe, R.id.tv_twoway);
		click(next(FirstSetTwoWayActivity.class), R.id.btn_sure);
		Activity set = next(SetSecondGesturePWActivity.class);
		draw(set, 0, 4, 8); // the gesture password itself
		// The second entry may not equal the gesture pattern.
		assertToast("第二入口密码不可与手势密码相同,请重新输入！");
		draw(set, 2, 4, 6);
		draw(set, 2, 4, 6);
		assertEquals("2,4,6", pref("sysdatasecondgesturepw"));
		assertTrue(flag("syssettwoway"));
		Activity back = next(SafeAndPrivacyActivity.class);
		assertEquals(str(R.string.nav_status_open), text(back, R.id.tv_twoway_status));
		click(back, R.id.rl_twoway);
		Activity sw = next(SetUpTwoWayActivity.class);
		tap(sw.findViewById(R.id.sb_openclose));
		// Turning the second entry off leaves the gesture switch on.
		assertFalse(flag("syssettwoway"));
		assertTrue(flag("syssetgesturepw"));
	}

	// ---- job 40

	@Test
	public void unlocksWithGestureOrOpensNotepadWithSecondEntry() {
		storePatterns("0,4,8", "2,4,6");
		SharedStore s = store();
		s.putBoolean("syssetlock", true);
		s.commit();
		SetupActivity setup = start(SetupActivity.class, null);
		// Starting the setup screen clears syssetlock and opens the lock in its place.
		assertFalse(flag("syssetlock"));
		GesturePWActivity lock = next(GesturePWActivity.class);
		draw(lock, 0, 1, 2); // wrong
		assertToast(str(R.string.nav_pw_error));
		lock.onBackPressed();
		// Back does not get past the lock.
		assertFalse(lock.isFinishing());
		draw(lock, 0, 4, 8);
		assertTrue(lock.isFinishing());
		// The correct gesture closes the lock with result code 4.
		assertEquals(4, shadowOf(lock).getResultCode());
		int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK; // the task's own screens go
		lock = start(GesturePWActivity.class, new Intent().putExtra("extratomain", true));
		// With extratomain set, the lock goes on to the main screen in a fresh task.
		draw(lock, 0, 4, 8); // the lock the app's start opens goes on to the main screen
		assertEquals(clear, started(NewMainActivity.class).getFlags() & clear);

		lock = start(GesturePWActivity.class, null);
		// The second-entry pattern opens the notepad instead of unlocking.
		draw(lock, 2, 4, 6);
		assertToast(str(R.string.nav_pw_inputsucceed));
		Intent pad = started(VFace1Activity.class);
		assertEquals(clear, pad.getFlags() & clear);
		ActivityController<VFace1Activity> c = build(VFace1Activity.class, pad).setup();
		((EditText) c.get().findViewById(R.id.et_note)).setText("买牛奶");
		// The note is kept after the notepad is destroyed and shown again by a new start.
		c.pause().stop().destroy();
		VFace1Activity again = start(VFace1Activity.class, null);
		assertEquals("买牛奶", text(again, R.id.et_note));
	}

	/** The patterns stay apart both ways; with the gesture off the second entry cannot be set and no lock comes. */
	@Test
	public void gestureRules() {
		storePatterns("0,4,8", "2,4,6");
		Activity change = start(SetFirstGesturePWActivity.class, null);
		draw(change, 0, 4, 8);
		draw(change, 2, 4, 6);
		// A new gesture equal to the second-entry pattern is refused; the screen asks again and
		// the stored gesture is unchanged.
		assertToast("手势密码不可与双入口密码相同,请重新输入！");
		assertEquals(str(R.string.nav_input_newpw), text(change, R.id.tv_inputpw_msg));
		assertEquals("0,4,8", pref("sysdatafirstgesturepw"));

		// One tap turns the gesture off from the seeded on state.
		tap(start(SetUpGPWActivity.class, null).findViewById(R.id.sb_openclose));
		SafeAndPrivacyActivity safe = start(SafeAndPrivacyActivity.class, null);
		assertEquals(str(R.string.nav_status_close), text(safe, R.id.tv_gesturepw_status));
		click(safe, R.id.rl_twoway);
		assertToast("请先开启手势密码！");
		SharedStore s = store();
		s.putBoolean("syssetlock", true);
		s.commit();
		start(SetupActivity.class, null);
		// With the gesture off, syssetlock is neither cleared nor acted on, and no screen starts.
		assertTrue(flag("syssetlock"));
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
