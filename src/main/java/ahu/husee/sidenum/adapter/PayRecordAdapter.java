/*
 * Renders each PayRecord as a list row showing its call begin time, its formatted duration and its
 * fee. Rows are recycled through a holder kept in the view tag, so the three TextView lookups
 * happen only when a row is first inflated.
 */
package ahu.husee.sidenum.adapter;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.PayRecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class PayRecordAdapter extends ArrayAdapter<PayRecord> {

	private LayoutInflater mInflater;

	public PayRecordAdapter(Context mContext) {
		// -1 is passed as the layout id because getView inflates every row itself, so the
		// ArrayAdapter default row layout is never used.
		super(mContext, -1);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_payrecord, null);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_payrecord_time);
			holder.duration = (TextView) convertView
					.findViewById(R.id.tv_payrecord_duration);
			holder.fee = (TextView) convertView.findViewById(R.id.tv_payrecord_sum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		PayRecord payrecord=getItem(position);
		if (payrecord != null) {	
			holder.time.setText(""+payrecord.CallBeginTime);
			holder.duration.setText(""+payrecord.getFormatedDuration());
			// RealPrice is compared with the string "0". A free call shows the fixed free-call
			// label. Any other value is followed by the yuan suffix, so "0.5" is shown as
			// "0.5元(呼出)".
			if("0".equals(payrecord.RealPrice)){
				holder.fee.setText("呼出免费");
			}else{
				holder.fee.setText(new StringBuilder(String.valueOf(payrecord.RealPrice)).append("元(呼出)").toString());
			}
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView time, duration,fee;
	}

}
