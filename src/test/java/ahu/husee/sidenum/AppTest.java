package ahu.husee.sidenum;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ahu.husee.sidenum.activity.DialActivity;
import ahu.husee.sidenum.activity.NewMainActivity;
import ahu.husee.sidenum.fragment.FragmentMe;
import ahu.husee.sidenum.localdata.DBHelper;
import ahu.husee.sidenum.model.TrialNumber;
import ahu.husee.sidenum.model.User;
import ahu.husee.sidenum.net.DataUtil;
import ahu.husee.sidenum.store.SharedStore;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import sidenum.backend.Backend;
import sidenum.host.HostData;

/** Base of the app's tests: the backend's replacement runs in-process and the address setting points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The main screen's tabs: dial pad and call records, contacts, SMS, Me. */
	static final int[] TABS = { R.id.tv_tab_menu0, R.id.tv_tab_menu1, R.id.tv_tab_menu2, R.id.tv_tab_menu3 };
	/** The rent the number dialogs quote (by the day of the month). */
	static final double RENT = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 15 ? 5 : 10;
	protected static Backend backend;
	final List<Throwable> crashes = new CopyOnWriteArrayList<>();
	final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
	/** The screens the test built, ended after it with their timers, so that none posts into a later test. */
	static final List<ActivityController<?>> screens = new ArrayList<>();

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = new Backend();
		System.setProperty("sidenum.host", "127.0.0.1:" + backend.start(0));
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/**
	 * Each test starts alike: one stand-in serves the phone's contacts, call log and SMS; the process-wide call
	 * records and share-bonus flag (they outlive a test) are cleared; a crash on any thread is caught.
	 */
	@Before
	public void startHostData() {
		Robolectric.buildContentProvider(HostData.class).create(HostData.AUTHORITIES);
		DBHelper.getInstance(app()).deleteRecord();
		FragmentMe.ishits = 0;
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
	}

	/**
	 * On Android an exception on any thread (an AsyncTask's too) ends the app; no AsyncTask outlives its test, and
	 * no screen: each is destroyed (which takes its window away) and the timers it holds are cancelled.
	 */
	@After
	public void noCrash() throws Exception {
		try {
			settle();
		} finally {
			try {
				endScreens();
				settle();
			} finally {
				screens.clear();
				Thread.setDefaultUncaughtExceptionHandler(handler);
			}
		}
		assertEquals(List.of(), crashes);
	}

	/** Destroys the test's screens, last first, and cancels the timers that they and their fragments hold. */
	static void endScreens() throws IllegalAccessException {
		for (int i = screens.size() - 1; i >= 0; i--) {
			Activity a = screens.get(i).get();
			List<Object> holders = new ArrayList<>(List.of(a));
			List<?> fragments = a instanceof FragmentActivity
					? ((FragmentActivity) a).getSupportFragmentManager().getFragments() : null;
			if (fragments != null)
				holders.addAll(fragments);
			screens.get(i).close();
			for (Object o : holders)
				for (Class<?> k = o == null ? Object.class : o.getClass(); k != Object.class; k = k.getSuperclass())
					for (Field f : k.getDeclaredFields())
						if (f.getType() == Timer.class && f.trySetAccessible() && f.get(o) != null)
							((Timer) f.get(o)).cancel();
		}
	}

	/** Adds a contact to the phone, as its owner would; returns its contact id. */
	protected static long addContact(String name, String... numbers) {
		ContentResolver cr = app().getContentResolver();
		long id = ContentUris.parseId(cr.insert(RawContacts.CONTENT_URI, new ContentValues()));
		for (int i = 0; i <= numbers.length; i++) {
			ContentValues v = new ContentValues();
			v.put(Data.RAW_CONTACT_ID, id);
			v.put(Data.MIMETYPE, i == 0 ? StructuredName.CONTENT_ITEM_TYPE : Phone.CONTENT_ITEM_TYPE);
			v.put(Data.DATA1, i == 0 ? name : numbers[i - 1]);
			cr.insert(Data.CONTENT_URI, v);
		}
		return id;
	}

	/** An SMS arriving in the phone's inbox (the app's observers on content://sms/ hear of it). */
	protected static void addSms(String address, String body, long date) {
		ContentValues v = new ContentValues();
		v.put("address", address);
		v.put("body", body);
		v.put("date", date);
		app().getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
	}

	/** A call in the phone's call log; type is Calls.INCOMING_TYPE, OUTGOING_TYPE or MISSED_TYPE. */
	protected static void addCall(String number, int type, long date, long duration) {
		ContentValues v = new ContentValues();
		v.put(Calls.NUMBER, number);
		v.put(Calls.TYPE, type);
		v.put(Calls.DATE, date);
		v.put(Calls.DURATION, duration);
		app().getContentResolver().insert(Calls.CONTENT_URI, v);
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static SharedStore store() {
		return new SharedStore(app());
	}

	/** Runs that with nothing at the address setting (the backend out of reach), then points it back. */
	static void offline(Runnable r) throws IOException {
		String host = System.getProperty("sidenum.host");
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("sidenum.host", "127.0.0.1:" + s.getLocalPort());
		}
		try {
			r.run();
		} finally {
			System.setProperty("sidenum.host", host);
		}
	}

	/** Runs the main looper (and so the AsyncTask results) until the condition holds; fails after 15 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the main looper until no AsyncTask runs or waits and the results of all have been handled. */
	protected static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long[] seen = { -1 };
		// idle at two looks in a row with no task begun in between (the looper ran their results between them)
		waitFor(() -> {
			long n = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? pool.getTaskCount() : -1;
			boolean done = n >= 0 && n == seen[0];
			seen[0] = n;
			return done;
		});
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void assertToast(String text) {
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	// ---- screens

	/** A screen, to be ended after the test. */
	static <T extends Activity> ActivityController<T> build(Class<T> c, Intent i) {
		ActivityController<T> s = Robolectric.buildActivity(c, i);
		screens.add(s);
		return s;
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		return build(c, i).setup().get();
	}

	/** The next screen the app started, checked to be of that class. */
	static Intent started(Class<?> c) {
		Intent i = shadowOf(app()).getNextStartedActivity();
		assertNotNull(c.getSimpleName() + " not started", i);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** That screen, started next by the app, opened with the intent it was given. */
	static <T extends Activity> T next(Class<T> c) {
		return start(c, started(c));
	}

	/** The number (and name) the app started DialActivity with next. */
	static String dialed() {
		Intent i = started(DialActivity.class);
		return i.getStringExtra("extraphone") + (i.hasExtra("extraname") ? " " + i.getStringExtra("extraname") : "");
	}

	/** The main screen on that tab once its start has settled (silent login, contact list); what it started is passed over. */
	static NewMainActivity main(int tab) {
		NewMainActivity m = start(NewMainActivity.class, null);
		click(m, TABS[tab]);
		waitFor(() -> m.getContacts() != null);
		settle();
		shadowOf(app()).clearNextStartedActivities();
		return m;
	}

	/** The main screen's tab page let go and taken back, as a pager does: its view is destroyed and made again. */
	static void remake(NewMainActivity m, int tab) {
		FragmentManager fm = m.getSupportFragmentManager();
		Fragment f = fm.findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + tab);
		fm.beginTransaction().detach(f).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(f).commit();
		fm.executePendingTransactions();
	}

	/** The view of that id in an activity, a dialog or a view. */
	static View view(Object in, int id) {
		return in instanceof Activity ? ((Activity) in).findViewById(id)
				: in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
	}

	static void click(Object in, int id) {
		view(in, id).performClick();
	}

	static void type(Object in, int id, String text) {
		((TextView) view(in, id)).setText(text);
	}

	static String text(Object in, int id) {
		return ((TextView) view(in, id)).getText().toString();
	}

	/** Clicks the view under root that shows this text and takes the click; false if there is none. */
	static boolean clickText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.performClick())
			return true;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
			if (clickText(((ViewGroup) root).getChildAt(i), text))
				return true;
		return false;
	}

	/** A finger down and up on a view (myview.SwitchButton toggles on it). */
	static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	/** The list's rows, less its footers. */
	static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	/** The last dialog showing that passes the check, waited for if none is yet (without running the main looper before). */
	static Dialog dialog(Predicate<Dialog> check) {
		Dialog[] d = new Dialog[1];
		BooleanSupplier found = () -> {
			for (Dialog x : ShadowDialog.getShownDialogs())
				if (x.isShowing() && check.test(x))
					d[0] = x;
			return d[0] != null;
		};
		if (!found.getAsBoolean())
			waitFor(found);
		return d[0];
	}

	static <T extends Dialog> T shown(Class<T> c) {
		return c.cast(dialog(c::isInstance));
	}

	/** The dialog showing this text as its message or title. */
	static Dialog dialog(String text) {
		return dialog(d -> IntStream.of(R.id.dialog_content, R.id.title)
				.anyMatch(id -> d.findViewById(id) instanceof TextView && text(d, id).equals(text)));
	}

	/** Waits for the picker's list, then taps its first number. */
	static TrialNumber pickFirst(Activity a) {
		ListView list = a.findViewById(R.id.lv_numbers);
		waitFor(() -> list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
		return (TrialNumber) list.getAdapter().getItem(0);
	}

	// ---- accounts

	/** Stores string prefs (key, value, ...) as the app's screens leave them. */
	static void prefs(String... kv) {
		SharedStore s = store();
		for (int i = 0; i < kv.length; i += 2)
			s.putString(kv[i], kv[i + 1]);
		s.commit();
	}

	/** Stores a logged-in session as the app keeps it after a login. */
	protected static void storeLogin(String phone, String password) {
		prefs("sysdataphone", phone, "password", password, "encodeType", "1");
	}

	/** The app's password login call, to read the replacement's state. */
	static User login(String phone, String pw) {
		return DataUtil.getInstance(app()).LoginByPhone(phone, pw, "1");
	}

	/** A session as ActionUtil.Login stores it (the prefs the screens read). */
	static void signIn(String phone, String pw) {
		User u = login(phone, pw);
		storeLogin(phone, pw);
		prefs("sysdatatoken", u.token, "sysdatauserid", u.UserId, "Btrial", u.Btrial, "sysdatavn", u.virtualnumber,
				"sysdatavnid", u.virtualnumberId, "sysdatavntype", u.virtualnumber_type, "sysdataopenstatus", u.openStatus);
	}

	/** A new user holding a trial number of that id (the trial is then used); returns the user's session. */
	static User withTrial(String phone, String pw, double balance, String numberId) {
		backend.addUser(phone, pw, balance);
		User u = login(phone, pw);
		DataUtil.getInstance(app()).StartTrialNumber(u.token, u.UserId, numberId);
		return u;
	}
}
