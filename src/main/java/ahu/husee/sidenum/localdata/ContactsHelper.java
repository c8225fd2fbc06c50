/*
 * Reads and writes device contacts through the ContentResolver, using the application context
 * saved by the first getInstance call. query() collects the first column of a result.
 * searchContact maps a display name to a non-deleted raw contact id, which updateContact uses to
 * rewrite that contact's phone and name rows. insertContact creates the raw contact before its
 * data rows, and deleteContact removes every raw contact with the given name. haveContact is
 * static and returns false until getInstance has run.
 */
package ahu.husee.sidenum.localdata;

import ahu.husee.sidenum.model.ContactModel;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;

/**
 * 系统联系人的读写（"小号平台" 联系人）。联系人按显示名查找。
 */
public class ContactsHelper {
	private static ContactsHelper helper;
	// haveContact 是静态的，用 getInstance 时存下的 Context
	private static Context context;

	public static synchronized ContactsHelper getInstance(Context ctx) {
		if (helper == null) {
			// Only the first call stores a context; later calls return the same helper with the
			// original application context.
			context = ctx.getApplicationContext();
			helper = new ContactsHelper();
		}
		return helper;
	}

	/** 第一列的全部值；游标为 null 时返回 null */
	private static ArrayList<String> query(Uri uri, String column, String selection, String[] args) {
		Cursor cursor = context.getContentResolver().query(uri, new String[] { column }, selection, args, null);
		if (cursor == null)
			return null;
		ArrayList<String> values = new ArrayList<String>();
		// An empty result gives an empty list, unlike a null cursor, which gives null.
		while (cursor.moveToNext())
			values.add(cursor.getString(0));
		cursor.close();
		return values;
	}

	/** 按显示名查找，id 为 raw contact id，找不到时为 "0" */
	public ContactModel searchContact(String displayName) {
		ContactModel model = new ContactModel();
		ArrayList<String> ids = query(RawContacts.CONTENT_URI, RawContacts._ID,
				RawContacts.DISPLAY_NAME_PRIMARY + "=? AND " + RawContacts.DELETED + "=0",
				new String[] { displayName });
		// If several raw contacts share the name, the first one returned is used.
		model.id = ids == null || ids.isEmpty() ? "0" : ids.get(0);
		return model;
	}

	private ContentValues data(String mimeType, String key, String value) {
		ContentValues values = new ContentValues();
		values.put(Data.MIMETYPE, mimeType);
		values.put(key, value);
		return values;
	}

	public void insertContact(ContactModel contact) {
		// The raw contact must exist first; its id, parsed from the returned URI, links the name
		// and phone rows below.
		long rawId = ContentUris.parseId(context.getContentResolver().insert(
				RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues name = data(StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, contact.displayName);
		name.put(Data.RAW_CONTACT_ID, rawId);
		context.getContentResolver().insert(Data.CONTENT_URI, name);
		ContentValues phone = data(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, contact.moblieNumber);
		phone.put(Data.RAW_CONTACT_ID, rawId);
		phone.put(Phone.TYPE, Phone.TYPE_MOBILE);
		context.getContentResolver().insert(Data.CONTENT_URI, phone);
	}

	/** 找到名为 old.displayName 的联系人，改成 contact 的名字和号码 */
	public void updateContact(ContactModel old, ContactModel contact) {
		String where = Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?";
		// The contact is looked up by the old name before either update runs, so the name change
		// below cannot affect which contact is found.
		String rawId = searchContact(old.displayName).id;
		context.getContentResolver().update(Data.CONTENT_URI,
				data(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, contact.moblieNumber), where,
				new String[] { rawId, Phone.CONTENT_ITEM_TYPE });
		context.getContentResolver().update(Data.CONTENT_URI,
				data(StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, contact.displayName), where,
				new String[] { rawId, StructuredName.CONTENT_ITEM_TYPE });
	}

	/** 按显示名删除 */
	public void deleteContact(ContactModel contact) {
		// Every raw contact whose primary display name matches is deleted, not only the first.
		context.getContentResolver().delete(RawContacts.CONTENT_URI,
				RawContacts.DISPLAY_NAME_PRIMARY + "=?", new String[] { contact.displayName });
	}

	public ArrayList<String> getAllNumber(String contactId) {
		return query(Phone.CONTENT_URI, Phone.NUMBER, Phone.CONTACT_ID + "=?", new String[] { contactId });
	}

	/** 是否有联系人用这个号码；还没有 Context 时为 false */
	public static boolean haveContact(String number) {
		if (context == null)
			return false;
		// The number is URI-encoded into the lookup path, so characters such as + or spaces stay
		// part of the number.
		ArrayList<String> ids = query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				PhoneLookup._ID, null, null);
		return ids != null && !ids.isEmpty();
	}
}
