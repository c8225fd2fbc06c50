/*
 * Reads the address, body and date of each message at the given content URI into SmsInfo objects,
 * newest first, using the Activity's content resolver.
 */
package ahu.husee.sidenum.util;

import ahu.husee.sidenum.model.SmsInfo;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** 读取短信，最新的在前 */
public class SmsContent {
	private Activity activity;
	private Uri uri;

	public SmsContent(Activity activity, Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}

	/** 不会返回 null */
	public List<SmsInfo> getSmsInfo() {
		List<SmsInfo> infos = new ArrayList<SmsInfo>();
		// The columns are read by index below, so the projection order address, body, date must
		// stay in step with getString(0), getString(1) and getLong(2).
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { "address", "body", "date" }, null, null, "date desc");
		// A null cursor leaves the list empty rather than failing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				SmsInfo info = new SmsInfo();
				info.setPhoneNumber(cursor.getString(0));
				info.setSmsbody(cursor.getString(1));
				info.setDate(cursor.getLong(2));
				infos.add(info);
			}
			cursor.close();
		}
		return infos;
	}
}
