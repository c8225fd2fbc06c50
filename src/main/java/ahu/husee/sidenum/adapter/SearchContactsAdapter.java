/*
 * Shows contacts that match a search as rows with a name, a number and a photo, with the part of
 * the mobile number that matches searchKey coloured red. When photoId is non-zero, the photo is
 * read from the contacts provider on every bind. Otherwise the launcher icon is shown.
 * setSearchKey stores the key and refreshes the list so that every visible row is highlighted
 * again.
 */
package ahu.husee.sidenum.adapter;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.ContactModel;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class SearchContactsAdapter extends ArrayAdapter<ContactModel> {

	private LayoutInflater mInflater;
	private String searchKey;

	public SearchContactsAdapter(Context mContext) {
		super(mContext, -1);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_contacts, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_contact_name);
			holder.num = (TextView) convertView
					.findViewById(R.id.tv_contact_num);
			holder.headerView = convertView.findViewById(R.id.catalog);
			holder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.num.setVisibility(View.VISIBLE);
		ContactModel contact = getItem(position);
		if (contact != null) {
			// The alphabet header in the shared item_contacts layout is hidden, because this
			// adapter never groups its rows.
			holder.headerView.setVisibility(View.GONE);
			// Falls back to the mobile number when the name is null or empty.
			if (contact.displayName != null && !contact.displayName.equals("")) {
				holder.name.setText(contact.displayName);
			} else {
				holder.name.setText(contact.moblieNumber);
			}
			if (0 == contact.photoId) {// if photoId is 0,set default pic
				holder.iv_image.setImageResource(R.drawable.ic_launcher);
			} else {
				// The photo is looked up by contactId; photoId only decides whether to try. A null
				// stream decodes to a null bitmap, which clears the image.
				Uri uri = ContentUris.withAppendedId(
						ContactsContract.Contacts.CONTENT_URI,
						contact.contactId);
				InputStream input = ContactsContract.Contacts
						.openContactPhotoInputStream(getContext()
								.getContentResolver(), uri);
				Bitmap contactPhoto = BitmapFactory.decodeStream(input);
				holder.iv_image.setImageBitmap(contactPhoto);
				// Errors on close are ignored, because the bitmap has already been decoded by
				// then.
				try {
					if (input != null)
						input.close();
				} catch (IOException e) {
				}
			}
			if (contact.moblieNumber != null) {
				String number = contact.moblieNumber;
				if (searchKey != null) {
					SpannableStringBuilder style = new SpannableStringBuilder(
							contact.moblieNumber);
					// Colours the first occurrence of searchKey. For the number "13800138000" and
					// the key "800", indexOf returns 2, so characters 2 to 4 turn red. The span
					// range comes straight from indexOf, so the key has to occur in the number.
					style.setSpan(new ForegroundColorSpan(0xffff0000), number
							.indexOf(searchKey), number.indexOf(searchKey)
							+ searchKey.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.num.setText(style);
				} else {
					holder.num.setText(number);
				}
			}
		}
		
		return convertView;
	}

	private class ViewHolder {
		public TextView name, num;
		public ImageView iv_image;
		public View headerView;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
		notifyDataSetChanged();
	}

}
