/*
 * Lists a contact's phone numbers and starts DialActivity when a row or its dial button is tapped.
 * Both click handlers read the "syssetfirstcall" flag from SharedStore, which defaults to true
 * when unset. While the flag is true, callPhone first shows a PromptDialog. Only the dialog's
 * positive action clears the flag, commits it and dials, so later taps dial directly. A contact
 * set through setContact supplies the name sent with the number.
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

public class PhoneAdapter extends ArrayAdapter<String> {
	private LayoutInflater mInflater;
	private SharedStore mstore;
	/**
	 * Optional. When it is set and has a non-null displayName, that name is added to the dial
	 * intent as "extraname".
	 */
	private ContactModel contact;

	public PhoneAdapter(Context mContext) {
		super(mContext, -1);
		mInflater = LayoutInflater.from(mContext);
		mstore=new SharedStore(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_phone, null);
			holder.number = (TextView) convertView
					.findViewById(R.id.tv_contact_phone);
			holder.dialView = convertView.findViewById(R.id.btn_dial);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Starts empty so that a null item clears a recycled row instead of leaving the previous
		// number on screen.
		String phone = "";
		if (getItem(position) != null) {		
			phone = PhoneUtil.getShowNumber(getItem(position));	
		}
		holder.number.setText(phone);
		// Both listeners are set again on every bind because a recycled row now stands for a new
		// position. The raw item is dialled, not the display form from PhoneUtil.
		holder.dialView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Boolean firstCall = mstore
						.getBoolean("syssetfirstcall", true);
				callPhone(mstore,firstCall, getItem(position));
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Boolean firstCall = mstore
						.getBoolean("syssetfirstcall", true);
				callPhone(mstore,firstCall, getItem(position));
			}
		});
		return convertView;
	}

	/**
	 * When firstCall is true, the call is placed only from the positive callback, after the flag
	 * is set to false and committed. If that callback never runs, nothing is dialled and the flag
	 * stays true, so the next tap prompts again.
	 */
	private void callPhone(final SharedStore store,boolean firstCall ,final String phone) {
		if (firstCall) {
			PromptDialog dialog = new PromptDialog(getContext(),
					getContext().getString(R.string.call_dial_text), null,
					R.style.FullDialog);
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

	/**
	 * Passes the number to DialActivity under "extraphone", starting it from the adapter's
	 * context.
	 */
	private void callPhone(String phone) {
		Intent intent = new Intent(getContext(), DialActivity.class);
		intent.putExtra("extraphone", phone);
		if (contact != null && contact.displayName != null) {
			intent.putExtra("extraname", contact.displayName);
		}
		getContext().startActivity(intent);
	}

	private class ViewHolder {
		public TextView number;
		public View dialView;
	}

	public ContactModel getContact() {
		return contact;
	}

	public void setContact(ContactModel contact) {
		this.contact = contact;
	}

}
