/*
 * Supplies the phone-data URI, the column projection and the sort order for the contact query.
 */
package ahu.husee.sidenum.util;

import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/** 联系人查询的参数，交给 ContactAsyncQueryHandler.startQuery */
public class ContactUtil {

	public static Uri contactsUri() {
		return Phone.CONTENT_URI;
	}

	/** ContactAsyncQueryHandler 按这个顺序读列 */
	public static String[] getGroupedContactsProjection() {
		return new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER,
				Phone.SORT_KEY_PRIMARY, Phone.PHOTO_ID, Phone.LOOKUP_KEY };
	}

	public static String sorted_key_up() {
		// COLLATE LOCALIZED sorts the key by the device locale's rules rather than plain byte
		// order.
		return Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc";
	}
}
