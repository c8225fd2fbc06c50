/*
 * Lists a contact's phone numbers. Tapping a row opens DialActivity for that number. Each row
 * shows the number as formatted by PhoneUtil, but the tap passes the raw item string to the
 * dialer. The display name added to the Intent comes from whatever contact setContact last stored,
 * read at tap time. Each tap reads the syssetfirstcall preference and hands it to the two-argument
 * callPhone, which goes on to the one-argument callPhone that starts the dialer.
 */
package ahu.husee.sidenum.adapter;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.activity.DialActivity;
import ahu.husee.sidenum.model.ContactModel;
import ahu.husee.sidenum.myview.PromptDialog;
import ahu.husee.sidenum.store.SharedStore;
import ahu.husee.sidenum.util.PhoneUtil;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ContactPhoneAdapter extends ArrayAdapter<String> {

	private LayoutInflater mInflater;
	private SharedStore mstore;
	private ContactModel contact;

	public ContactPhoneAdapter(Context mContext) {
		super(mContext, -1);
		mInflater = LayoutInflater.from(mContext);
		mstore = new SharedStore(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_contact_phone, null);
			holder.number = ((TextView) convertView.findViewById(R.id.tv_contact_phone));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String phone = "";
		if (getItem(position) != null) {
			// A null item shows as an empty row instead of being passed to the formatter.
			phone = PhoneUtil.getShowNumber(getItem(position));
		}
		holder.number.setText(phone);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The preference defaults to true when it has never been saved.
				Boolean firstCall = mstore.getBoolean("syssetfirstcall", true);
				// Passes the unformatted item, not the displayed text.
				callPhone(mstore, firstCall.booleanValue(), getItem(position));
			}
		});

		return convertView;
	}

	private void callPhone(final SharedStore store, boolean firstCall, final String phone) {
		// 首次拨号提示已停用，直接拨号
		if (false) {
			PromptDialog dialog = new PromptDialog(getContext(), getContext().getString(R.string.call_dial_text), null, R.style.FullDialog);
			dialog.setPromptListener(new PromptDialog.OnPromptListener() {
				@Override
				public void positive() {
					store.putBoolean("syssetfirstcall", false);
					store.commit();
					callPhone(phone);
				}
			});
			dialog.show();
		} else {
			callPhone(phone);
		}
	}

	private void callPhone(final String phone) {
		Intent intent = new Intent(getContext(), DialActivity.class);
		intent.putExtra("extraphone", phone);
		// The name extra is added only when a contact with a non-null display name has been set.
		if (contact != null && contact.displayName != null) {
			intent.putExtra("extraname", contact.displayName);
		}
		getContext().startActivity(intent);

	}

	private class ViewHolder {
		public TextView number;
	}

	public ContactModel getContact() {
		return contact;
	}

	/**
	 * Set this before taps happen; the value is read when each tap occurs, so later changes apply
	 * to the next call.
	 */
	public void setContact(ContactModel contact) {
		this.contact = contact;
	}

}
