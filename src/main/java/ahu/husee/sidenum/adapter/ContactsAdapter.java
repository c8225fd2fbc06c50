/*
 * Binds contacts into rows grouped alphabetically by indexer, with a name and a photo on each row.
 * The list and layout inflater come from SectionIndexerAdapter. A header shows on the first row
 * and wherever the indexer changes from the previous item; otherwise a separator line shows
 * instead. A photo is read from the contacts provider on the calling thread whenever photoId is
 * non-zero. Otherwise the launcher icon is shown.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ContactsAdapter extends SectionIndexerAdapter {

	private Context mContext;

	public ContactsAdapter(Context mContext, List<ContactModel> list) {
		super(mContext, list);
		this.mContext = mContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_contacts, null);
			holder.name = ((TextView) convertView.findViewById(R.id.tv_contact_name));
			holder.catalog = (TextView) convertView.findViewById(R.id.header_text);
			holder.headerView = convertView.findViewById(R.id.catalog);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.iv_line = (ImageView) convertView.findViewById(R.id.line_header);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reads straight from the inherited list, so position must be within its size.
		final ContactModel contact = (ContactModel) list.get(position);
		if (position == 0) {
			holder.headerView.setVisibility(View.VISIBLE);
			holder.catalog.setText(contact.getIndexer());
			holder.iv_line.setVisibility(View.GONE);
		} else {
			// Example: indexers A, A, B show headers on rows 0 and 2. Row 1 shows iv_line instead.
			String lastCatalog = list.get(position - 1).getIndexer();
			if (contact.getIndexer().equals(lastCatalog)) {
				holder.headerView.setVisibility(View.GONE);
				holder.iv_line.setVisibility(View.VISIBLE);
			} else {
				holder.iv_line.setVisibility(View.GONE);
				holder.headerView.setVisibility(View.VISIBLE);
				holder.catalog.setText(contact.getIndexer());
			}
		}

		// A null or empty display name shows a placeholder in its place.
		if (contact.displayName != null && !contact.displayName.equals("")) {
			holder.name.setText(contact.displayName);
		} else {
			holder.name.setText("(没有姓名)");
		}
		// photoId must be non-null because it is unboxed here. Zero means no photo.
		if (0L == contact.photoId.longValue()) {
			holder.iv_image.setImageResource(R.drawable.ic_launcher);
		} else {
			// The photo is looked up by contactId, not by photoId.
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.contactId);
			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), uri);
			Bitmap contactPhoto = BitmapFactory.decodeStream(input);
			holder.iv_image.setImageBitmap(contactPhoto);
			// The stream is closed after decoding, and close failures are ignored.
			try {
				if (input != null)
					input.close();
			} catch (IOException e) {
			}
		}

		return convertView;
	}

	private class ViewHolder {
		public TextView name;
		public ImageView iv_image;
		public TextView catalog;
		public View headerView;
		public ImageView iv_line;
	}

}
