// Stand-in for Android's contacts, call log, SMS and media providers, which Robolectric lacks: one in-memory SQLite
// database that keeps what the app (and a test, in the phone owner's place) writes and answers the queries the
// app makes (ContactsHelper, ContactAsyncQueryHandler, the add-contact results, PhoneStateService, SmsContent),
// and the media scan Android asks for when a camera is started with a file to write (a file gets a content address).
// A raw contact is its own aggregate contact (contact_id = raw id); deleting one removes it and its data.
package sidenum.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.MediaStore;

public class HostData extends ContentProvider {
	/** The authorities it serves, as a ProviderInfo lists them */
	public static final String AUTHORITIES = "com.android.contacts;call_log;sms;media";
	private static final int RAW = 0, DATA = 1, PHONES = 2, LOOKUP = 3, CONTACT = 4, CALLS = 5, INBOX = 6;
	/** table or view each URI reads */
	private static final String[] VIEW = { "raw", "data", "phones", "raw", "raw", "calls", "sms" };
	private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URIS.addURI("com.android.contacts", "raw_contacts", RAW);
		URIS.addURI("com.android.contacts", "data", DATA);
		URIS.addURI("com.android.contacts", "data/phones", PHONES);
		URIS.addURI("com.android.contacts", "phone_lookup/*", LOOKUP);
		URIS.addURI("com.android.contacts", "contacts/#", CONTACT);
		URIS.addURI("call_log", "calls", CALLS);
		URIS.addURI("sms", "inbox", INBOX);
	}
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
						+ " mimetype TEXT, data1 TEXT, data2 TEXT)");
				// display_name 取自 StructuredName 行
				db.execSQL("CREATE VIEW raw AS SELECT _id, _id AS contact_id, 0 AS deleted, (SELECT data1 FROM data"
						+ " WHERE raw_contact_id = r._id AND mimetype = '" + StructuredName.CONTENT_ITEM_TYPE
						+ "') AS display_name FROM raw_contacts r");
				db.execSQL("CREATE VIEW phones AS SELECT d._id, contact_id, data1, display_name,"
						+ " display_name AS sort_key, NULL AS photo_id, contact_id AS lookup"
						+ " FROM data d JOIN raw r ON r._id = raw_contact_id WHERE mimetype = '"
						+ Phone.CONTENT_ITEM_TYPE + "'");
				db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
						+ " duration INTEGER, type INTEGER, name TEXT)");
				db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT)");
				db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, body TEXT, date INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		return true;
	}

	private static int match(Uri uri) {
		int code = URIS.match(uri);
		if (code == UriMatcher.NO_MATCH)
			throw new IllegalArgumentException("Unknown URI " + uri);
		return code;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		int code = match(uri);
		if (code == LOOKUP) {
			selection = "_id IN (SELECT contact_id FROM phones WHERE data1 = ?)";
			args = new String[] { uri.getLastPathSegment() };
		} else if (code == CONTACT) {
			selection = "_id = " + ContentUris.parseId(uri);
		}
		return db.query(VIEW[code], projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int code = match(uri);
		long id = db.insertOrThrow(code == RAW ? "raw_contacts" : VIEW[code], "_id", values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		if (match(uri) != DATA)
			throw new UnsupportedOperationException(uri.toString());
		int n = db.update("data", values, selection, args);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		if (match(uri) != RAW)
			throw new UnsupportedOperationException(uri.toString());
		int n = db.delete("raw_contacts", "_id IN (SELECT _id FROM raw" + (selection == null ? "" : " WHERE " + selection)
				+ ")", args);
		db.delete("data", "raw_contact_id NOT IN (SELECT _id FROM raw_contacts)", null);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	/** MediaStore.scanFile: the scanned file's content address (its row in files) */
	@Override
	public Bundle call(String method, String path, Bundle extras) {
		ContentValues file = new ContentValues();
		file.put(MediaStore.MediaColumns.DATA, path);
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"),
				db.insert("files", null, file)));
		return out;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
