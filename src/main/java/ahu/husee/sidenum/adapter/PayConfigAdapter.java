/*
 * Lists recharge options, one row per PaySendConfig. Each row shows the amount to pay in whole
 * yuan and shows a bonus line only when the bonus amount is non-zero.
 */
package ahu.husee.sidenum.adapter;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.PaySendConfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class PayConfigAdapter extends ArrayAdapter<PaySendConfig> {

	private LayoutInflater mInflater;

	public PayConfigAdapter(Context mContext) {
		super(mContext, -1);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_pay_config, null);
			holder.price = ((TextView) convertView.findViewById(R.id.tv_price));
			holder.sendPrice = ((TextView) convertView.findViewById(R.id.tv_send_price));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The cast to int truncates toward zero, so 49.9 shows as 49.
		holder.price.setText("\uffe5充值 " + ((int)getItem(position).getDoubleMinNum()) + " 元");// 充值
		// Any non-zero bonus shows the line, including fractions that print as 0 after the cast.
		if (getItem(position).getDoubleSendNum() != 0) {
			holder.sendPrice.setVisibility(View.VISIBLE);
			holder.sendPrice.setText("送"+((int)getItem(position).getDoubleSendNum())+"元");// 赠送
		} else {
			// Hiding the line is needed so a reused row doesn't keep a bonus from another item.
			holder.sendPrice.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView price;
		public TextView sendPrice;
	}

}
