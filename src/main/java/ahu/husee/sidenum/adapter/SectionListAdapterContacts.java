/*
 * Draws contact rows for a sectioned list, taking each ContactModel from linkedAdapter. An
 * alphabet header is shown above the first row of each section. Positions come from the
 * SectionListAdapter lookups: a row whose position equals the first position of its section shows
 * the header, and every other row shows a divider line instead. Each bind resets the header, line,
 * name, photo and number, so recycled rows do not keep old content.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class SectionListAdapterContacts extends SectionListAdapter {

	private LayoutInflater mLayoutInflater;
	private Context mContext;

	public SectionListAdapterContacts(Context context,
			ArrayAdapter<?> linkedAdapter) {
		// The superclass receives its own inflater and the linked adapter. This class keeps a
		// separate inflater, plus the context it needs for photo lookups.
		super(LayoutInflater.from(context), linkedAdapter);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_contacts, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_contact_name);
			holder.num = (TextView) convertView
					.findViewById(R.id.tv_contact_num);
			holder.headerView = convertView.findViewById(R.id.catalog);
			holder.tv_header = (TextView) holder.headerView
					.findViewById(R.id.header_text);
			holder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			holder.line = convertView.findViewById(R.id.line_header);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int section = getSectionForPosition(position);
		ContactModel contact=null;
		// If the item cannot be fetched or is not a ContactModel, the row is returned unchanged
		// and may still show a recycled row's content.
		try {
			contact = (ContactModel) linkedAdapter.getItem(position);
		} catch (Exception e) {
			return convertView;
		}
		// The header and the line are exclusive. If positions 0 to 2 hold contacts indexed A, A
		// and B, and the section lookups group them that way, then rows 0 and 2 show headers and
		// row 1 shows the line.
		if (getPositionForSection(section) == position) {
			holder.headerView.setVisibility(View.VISIBLE);
			holder.tv_header.setText(contact.getIndexer());
			holder.line.setVisibility(View.GONE);
		} else {
			holder.headerView.setVisibility(View.GONE);
			holder.line.setVisibility(View.VISIBLE);
		}
		if (contact != null) {
			// The name falls back to the mobile number, then to a fixed no-name placeholder when
			// both are null or empty.
			if (contact.displayName != null
					&& !contact.displayName.equals("")) {
				holder.name.setText(contact.displayName);
			} else if (contact.moblieNumber != null
					&& !contact.moblieNumber.equals("")) {
				holder.name.setText(contact.moblieNumber);
			} else {
				holder.name.setText("(没有姓名)");
			}
			if (0 == contact.photoId) {// if photoId is 0,set default pic
				holder.iv_image.setImageResource(R.drawable.ic_launcher);
			} else {
				// The photo is read by contactId whenever photoId is non-zero. A missing photo
				// decodes to null, which clears the image.
				Uri uri = ContentUris.withAppendedId(
						ContactsContract.Contacts.CONTENT_URI,
						contact.contactId);
				InputStream input = ContactsContract.Contacts
						.openContactPhotoInputStream(mContext
								.getContentResolver(), uri);
				Bitmap contactPhoto = BitmapFactory.decodeStream(input);
				holder.iv_image.setImageBitmap(contactPhoto);
				try {
					if (input != null)
						input.close();
				} catch (IOException e) {
				}
			}
			// Set unconditionally, so a null number leaves the field empty rather than showing a
			// recycled value.
			holder.num.setText(contact.moblieNumber);
		}

		return convertView;
	}

	private class ViewHolder {
		public TextView tv_header;
		public TextView name;
		public TextView num;
		public View headerView;
		public ImageView iv_image;
		private View line;
	}



}
