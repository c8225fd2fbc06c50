/*
 * Lists inbox messages in a ListView, with each row showing the sender number, the body and a
 * yyyy-MM-dd HH:mm date. OnSelected rebuilds the list with a fresh SmsContent query and a new
 * adapter each time. It runs both from onCreateView and on each tab selection.
 */
package ahu.husee.sidenum.fragment;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.SmsInfo;
import ahu.husee.sidenum.util.SmsContent;

import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 短信标签页：收件箱里的短信，最新的在前（号码、内容、时间）。
 */
public class FragmentSms extends BaseFragment {
	private ListView lv_sms;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_sms, null);
		lv_sms = (ListView) layout.findViewById(R.id.lv_sms);
		// lv_sms is assigned first, so this call passes the null check and fills the list on first
		// display.
		OnSelected();
		return layout;
	}

	/** 每次切到本标签都重读收件箱（标签页一直保留，新到的短信才会显示） */
	@Override
	public void OnSelected() {
		// A selection that arrives before the view exists does nothing; the later onCreateView
		// call loads the list instead.
		if (lv_sms == null)
			return;
		SmsContent smsContent = new SmsContent(getActivity(), Uri.parse("content://sms/inbox"));
		lv_sms.setAdapter(new ArrayAdapter<SmsInfo>(getActivity(), R.layout.item_sms, smsContent.getSmsInfo()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_sms, parent, false);
				SmsInfo info = getItem(position);
				((TextView) view.findViewById(R.id.tv_sms_phone)).setText(info.getPhoneNumber());
				((TextView) view.findViewById(R.id.tv_sms_body)).setText(info.getSmsbody());
				((TextView) view.findViewById(R.id.tv_sms_date)).setText(DateFormat.format("yyyy-MM-dd HH:mm", info.getDate()));
				return view;
			}
		});
	}
}
