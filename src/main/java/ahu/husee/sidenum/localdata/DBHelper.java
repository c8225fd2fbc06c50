/*
 * Stores call records in a local SQLite table through one shared helper instance. Each public data
 * method is synchronized and first asks getDatabase for a readable or writable database. When none
 * can be opened, the method returns -1, 0 or null. CallRecord fields map by name to text columns.
 * getCallRecord rebuilds CallRecord objects, while getRecord and getGroupedRecord hand back raw
 * cursors.
 */
package ahu.husee.sidenum.localdata;

import ahu.husee.sidenum.model.CallRecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {

	private static DBHelper dbHelper;

	/**
	 * Synchronized so concurrent first calls can't build two helpers. The first caller's context
	 * builds the instance and later contexts are ignored.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		return dbHelper;
	}

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * A null id is stored as NULL, which for an INTEGER PRIMARY KEY lets SQLite assign the next
	 * row id. The int type lands in a text column.
	 */
	private ContentValues getContent(CallRecord record) {
		ContentValues content = new ContentValues();
		content.put(ID, record.id);
		content.put(NAME, record.name);
		content.put(NUMBER, record.number);
		content.put(TIME, record.time);
		content.put(DURATION, record.duration);
		content.put(TYPE, record.type);
		return content;
	}

	/**
	 * Returns the new row id, or -1 when the database can't be opened or SQLite rejects the row.
	 */
	public synchronized long insert(CallRecord record) {
		long index = -1;
		SQLiteDatabase database = this.getDatabase(true);
		if (database == null) {
			return index;
		}
		ContentValues values = getContent(record);
		index = database.insert(TABLE_RECORD, null, values);
		return index;
	}

	/**
	 * number_type fills the single ? in the where clause, so it should hold one value. Renames
	 * every row with that number and returns the rows changed, or -1 without a database.
	 */
	public synchronized long update(String[] number_type, String name) {
		SQLiteDatabase database = this.getDatabase(true);
		if (database == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put(NAME, name);
		return database.update(TABLE_RECORD, values,
				NUMBER + "=?", number_type);
	}

	/**
	 * A null where clause matches every row. Returns 0 when the database can't be opened or the
	 * delete throws.
	 */
	public synchronized int deleteRecord() {
		int num = 0;
		SQLiteDatabase database = this.getDatabase(true);
		if (database == null)
			return num;
		try {
			num = database
					.delete(TABLE_RECORD, null, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return num;
	}
	
	/**
	 * Matches on time alone, so every row sharing that exact time string is removed.
	 */
	public synchronized int deleteRecord(CallRecord record ) {
		int num = 0;
		SQLiteDatabase database = this.getDatabase(true);
		if (database == null)
			return num;
		try {
			num = database
					.delete(TABLE_RECORD, TIME + "=?", new String[]{record.time});
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * Newest first by time, compared as text because the column is text. Returns null, not an
	 * empty list, when there is no database or no rows.
	 */
	public synchronized ArrayList<CallRecord> getCallRecord() {
		ArrayList<CallRecord> records = null;
		SQLiteDatabase database = this.getDatabase(false);
		if (database == null)
			return records;

		Cursor cursor = database.query(TABLE_RECORD, callrecords_colums, null,
				null, null, null, TIME + " desc");
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}
		records = new ArrayList<CallRecord>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			CallRecord record = new CallRecord();
			record.id = cursor.getString(cursor.getColumnIndex(ID));
			record.name = cursor.getString(cursor.getColumnIndex(NAME));
			record.time = cursor.getString(cursor.getColumnIndex(TIME));
			// A null or non-numeric type makes parsing throw; the exception is dropped and type
			// keeps its default of -1.
			try{
			record.type = Integer.parseInt(cursor.getString(cursor
					.getColumnIndex(TYPE)).trim());
			}catch(Exception e){}
			record.duration = cursor.getString(cursor.getColumnIndex(DURATION));
			record.number = cursor.getString(cursor.getColumnIndex(NUMBER));

			records.add(record);
			cursor.moveToNext();
		}
		cursor.close();
		return records;
	}

	/**
	 * Returns an open, unordered cursor that the caller must close. If the query throws, the table
	 * is created and the query retried once.
	 */
	public synchronized Cursor getRecord() {
		Cursor cursor = null;
		SQLiteDatabase database = this.getDatabase(false);
		if (database == null)
			return cursor;

		try {
			cursor = database.query(TABLE_RECORD, callrecords_colums, null,
					null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			database.execSQL(CREATE_TABLE_RECORD);
			cursor = database.query(TABLE_RECORD, callrecords_colums, null,
					null, null, null, null);
		}
		return cursor;
	}

	/**
	 * Same unordered query and create-then-retry fallback as getRecord; the caller must close the
	 * cursor.
	 */
	public synchronized Cursor getGroupedRecord() {
		Cursor cursor = null;
		SQLiteDatabase database = this.getDatabase(false);
		if (database == null)
			return cursor;

		try {
			cursor = database.query(TABLE_RECORD, callrecords_colums, null,
					null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			database.execSQL(CREATE_TABLE_RECORD);
			cursor = database.query(TABLE_RECORD, callrecords_colums, null,
					null, null, null, null);
		}
		return cursor;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_RECORD);
	}

	/**
	 * Any version change drops the table and rebuilds it empty, so stored records are discarded.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion != newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECORD);
			onCreate(db);
		}

	}

	/**
	 * Swallows any failure to open the database and returns null; each caller checks for null.
	 */
	private SQLiteDatabase getDatabase(boolean isWrite) {
		SQLiteDatabase sqliteDatabase = null;
		try {
			sqliteDatabase = isWrite ? getWritableDatabase()
					: getReadableDatabase();
		} catch (Exception e) {
		}
		return sqliteDatabase;
	}

	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "sidenumber.db";

	private static final String TABLE_RECORD = "call_record";

	private static final String ID = "_id";
	private static final String NUMBER = "number";
	private static final String NAME = "name";
	private static final String TIME = "time";
	private static final String DURATION = "duration";
	private static final String TYPE = "type";

	/**
	 * Every column except _id is text, so type and times are stored as strings.
	 */
	private static final String CREATE_TABLE_RECORD = "create table  " + TABLE_RECORD + "("
			+ "" + ID + " integer primary key autoincrement, "
			+ "" + NUMBER + " text," + "" + TYPE + " text," + "" + TIME
			+ " text," + "" + DURATION + " text," + "" + NAME + " text);";

	/**
	 * Reads look columns up by name, so this order needn't match the table's column order.
	 */
	private final String[] callrecords_colums = new String[] { ID, NUMBER, NAME, TIME,
			DURATION, TYPE };

}
