/*
 * Turns a contacts query result into one ContactModel per contact id, kept in cursor order by a
 * LinkedHashMap. The list, or null for a null cursor, goes to the listener. setQueryEndListener
 * must be called before the query completes.
 */
package ahu.husee.sidenum.localdata;

import ahu.husee.sidenum.model.ContactModel;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 异步查询联系人，列为 ContactUtil.getGroupedContactsProjection()；每个联系人一个 ContactModel，
 * 游标为 null（失败或没有权限）时回调 null。
 */
public class ContactAsyncQueryHandler extends AsyncQueryHandler {
	private OnQueryEndListener listener;

	public ContactAsyncQueryHandler(ContentResolver cr) {
		super(cr);
	}

	public void setQueryEndListener(OnQueryEndListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		List<ContactModel> list = null;
		if (cursor != null) {
			Map<Integer, ContactModel> contacts = new LinkedHashMap<Integer, ContactModel>();
			while (cursor.moveToNext()) {
				// Rows are grouped by column 0: rows (5, 111), (5, 222) and (7, 333) give contact
				// 5 with numbers 111 and 222 and contact 7 with 333.
				ContactModel contact = contacts.get(cursor.getInt(0));
				if (contact == null) {
					contact = new ContactModel();
					contact.contactId = cursor.getInt(0);
					contact.id = contact.contactId + "";
					contact.displayName = cursor.getString(1);
					contact.moblieNumber = cursor.getString(2);
					contact.sortKey = cursor.getString(3);
					contact.photoId = cursor.getLong(4);
					contact.lookUpKey = cursor.getString(5);
					// sort_key 在中文系统里是拼音
					contact.setIndexer(contact.sortKey);
					contacts.put(contact.contactId, contact);
				}
				// This runs for every row, including the one that created the model, so the first
				// number appears both here and in moblieNumber.
				contact.numbers.add(cursor.getString(2));
			}
			cursor.close();
			list = new ArrayList<ContactModel>(contacts.values());
		}
		listener.onQueryEnd(list);
	}

	public interface OnQueryEndListener {
		void onQueryEnd(List<ContactModel> list);
	}
}
