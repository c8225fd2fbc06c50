/*
 * Lists recharge history rows, each showing the pay time and the amount in yuan. Rows are reused
 * through a ViewHolder.
 */
package ahu.husee.sidenum.adapter;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.PayFlow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class PayFlowAdapter extends ArrayAdapter<PayFlow> {

	private LayoutInflater mInflater;

	public PayFlowAdapter(Context mContext) {
		super(mContext, -1);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_payflow, null);
			holder.info = ((TextView) convertView
					.findViewById(R.id.tv_payrecord_info));
			holder.fee = ((TextView) convertView
					.findViewById(R.id.tv_payrecord_sum));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PayFlow pf = getItem(position);
		// A null item leaves a reused row's old texts in place.
		if (pf != null) {
			// Appending "" converts the field to text, so a null field shows as "null".
			holder.info.setText(pf.paytime + "");// 充值时间
			holder.fee.setText(pf.payfee + "元");// cost

		}

		return convertView;
	}

	private class ViewHolder {
		public TextView info;
		public TextView fee;

	}
}
