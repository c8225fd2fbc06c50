/*
 * Turns call-log records into list rows grouped under catalog headers. getView reuses inflated
 * rows through a ViewHolder stored in each row's tag. A row shows a header when it is first or
 * when its indexer differs from the previous item's, so items should be ordered by indexer to get
 * one header per group. Each row gets an icon for its call type, a name and number line, and a
 * formatted time. Its dial button opens a CallrecordDialog for that record.
 */
package ahu.husee.sidenum.adapter;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.CallRecord;
import ahu.husee.sidenum.uiview.CallrecordDialog;
import ahu.husee.sidenum.util.DateUtil;
import ahu.husee.sidenum.util.PhoneUtil;

import android.app.Activity;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CallRecordAdapter extends ArrayAdapter<CallRecord> {

	private Activity mActivity;
	private LayoutInflater mInflater;

	public CallRecordAdapter(Activity mContext) {
		// Passes -1 as the layout id because getView inflates item_callrecord itself and never
		// uses the base class's default row.
		super(mContext, -1);
		mInflater = LayoutInflater.from(mContext);
		this.mActivity = mContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_callrecord, null);
			holder.name = ((TextView) convertView
					.findViewById(R.id.tv_record_name));
			holder.num = ((TextView) convertView
					.findViewById(R.id.tv_record_num));
			holder.time = ((TextView) convertView
					.findViewById(R.id.tv_record_time));
			holder.dial = (convertView.findViewById(R.id.btn_op_dial));
			holder.top = (TextView) convertView.findViewById(R.id.iv_state_top);
			holder.bottom = (TextView) convertView
					.findViewById(R.id.iv_state_bottom);
			holder.iv_state = (ImageView) convertView
					.findViewById(R.id.iv_state);
			holder.catalog = (TextView) convertView
					.findViewById(R.id.header_text);
			holder.headerView = convertView.findViewById(R.id.catalog);
			holder.bottom_line = convertView.findViewById(R.id.bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CallRecord contact = getItem(position);
		if (contact != null) {

			// Example: indexers A, A, B give headers on rows 0 and 2. Row 1 hides its header and
			// shows bottom_line instead.
			if (position == 0) {
				holder.headerView.setVisibility(View.VISIBLE);
				holder.catalog.setText(contact.getIndexer());
				holder.top.setVisibility(View.GONE);
				holder.bottom_line.setVisibility(View.GONE);
			} else {
				holder.top.setVisibility(View.VISIBLE);
				// Assumes the previous item is non-null, because getIndexer is called on it
				// directly.
				String lastCatalog = getItem(position - 1).getIndexer();
				if (contact.getIndexer().equals(lastCatalog)) {
					holder.headerView.setVisibility(View.GONE);
					holder.bottom_line.setVisibility(View.VISIBLE);
				} else {
					holder.bottom_line.setVisibility(View.GONE);
					holder.headerView.setVisibility(View.VISIBLE);
					holder.catalog.setText(contact.getIndexer());
				}
			}

			// 最后一条不画底部的线
			if (getCount() > 0 && position == getCount() - 1) {
				holder.bottom.setVisibility(View.GONE);
			} else {
				holder.bottom.setVisibility(View.VISIBLE);
			}

			// 图片
			switch (contact.type) {
			case CallLog.Calls.INCOMING_TYPE:

				holder.iv_state.setBackgroundResource(R.drawable.boru);
				break;
			case CallLog.Calls.OUTGOING_TYPE:

				holder.iv_state.setBackgroundResource(R.drawable.huchu);
				break;

			case CallLog.Calls.MISSED_TYPE:

				holder.iv_state.setBackgroundResource(R.drawable.weijie);
				break;
			default:
				holder.iv_state.setBackgroundResource(R.drawable.weijie);
				break;
			}

			// 针对名字和电话

			if (contact.number != null) {
				final String number = PhoneUtil.getShowNumber(contact.number);
				// With no name, the formatted number takes the name slot and the second line is
				// hidden.
				if (contact.name != null && !contact.name.equals("")) {
					holder.name.setText(contact.name);
					holder.num.setText(number);
					holder.num.setVisibility(View.VISIBLE);
				} else {
					holder.name.setText(number);
					holder.num.setVisibility(View.GONE);
				}

			}
			if (contact.time != null) {
				holder.time.setText(DateUtil.getCallRecordTime(contact.time));
			}

			// The listener is set again on every bind, so a recycled row opens the dialog for its
			// current record.
			holder.dial.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					CallrecordDialog mCallrecordDialog = new CallrecordDialog(mActivity, contact,R.style.FullDialog);
					mCallrecordDialog.show();
				}
			});
		}

		return convertView;
	}

	private class ViewHolder {
		public TextView name;
		public TextView num;
		public TextView time;
		public ImageView iv_state;
		public TextView top;
		public TextView bottom;
		public TextView catalog;
		public View headerView;
		public View dial;
		public View bottom_line;

	}
}
