package ahu.husee.sidenum;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ahu.husee.sidenum.store.SharedStore;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import sidenum.backend.Backend;
import sidenum.host.HostData;

/** Base of the app's tests: the backend's replacement runs in-process and the address setting points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = new Backend();
		System.setProperty("sidenum.host", "127.0.0.1:" + backend.start(0));
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** One stand-in serves the phone's contacts, call log and SMS for each test. */
	@Before
	public void startHostData() {
		Robolectric.buildContentProvider(HostData.class).create(HostData.AUTHORITIES);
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

	/** Waits for a toast with this text. */
	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Stores a logged-in session as the app keeps it after a login. */
	protected static void storeLogin(String phone, String password) {
		SharedStore s = store();
		s.putString("sysdataphone", phone);
		s.putString("password", password);
		s.putString("encodeType", "1");
		s.commit();
	}
}
