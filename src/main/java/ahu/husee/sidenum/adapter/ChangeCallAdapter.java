/*
 * Lists package fee records, one per row, with virtual number, fee and pay time. Rows are reused
 * through a ViewHolder kept in the view tag, and null items leave a reused row's old texts
 * unchanged.
 */
package ahu.husee.sidenum.adapter;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.PackageFeeList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ChangeCallAdapter extends ArrayAdapter<PackageFeeList> {

	private LayoutInflater mInflater;

	public ChangeCallAdapter(Context mContext) {
		// -1 stands in for a layout id because getView inflates item_changecall itself.
		super(mContext, -1);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_changecall, null);
			holder.call = ((TextView) convertView.findViewById(R.id.tv_change_call));
			holder.fee = ((TextView) convertView.findViewById(R.id.tv_change_call_fee));
			holder.time = ((TextView) convertView.findViewById(R.id.tv_change_call_time));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PackageFeeList packagefeeList = getItem(position);
		if (packagefeeList != null) {
			// Appending "" turns any field type into text. A null field shows as "null".
			holder.call.setText(packagefeeList.VirtualNumber + "");// 号码
			// The fee is shown as its value followed by the yuan unit.
			holder.fee.setText(packagefeeList.Payfee +"元");// cost
			holder.time.setText( packagefeeList.Paytime + "");// 订购时间
		}

		return convertView;
	}

	private class ViewHolder {
		public TextView call;
		public TextView fee;
		public TextView time;

	}
}
