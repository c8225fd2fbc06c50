/*
 * An array adapter for TrialNumber rows that binds each item's number into a TextView, reusing the
 * recycled row when one is passed in.
 */
package ahu.husee.sidenum.adapter;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.TrialNumber;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * 可选号码列表，每行显示一个号码（item_choose_vn）。
 */
public class ChooseVNAdapter extends ArrayAdapter<TrialNumber> {

	public ChooseVNAdapter(Context mContext) {
		super(mContext, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires the root view of item_choose_vn to be a TextView.
		TextView tv = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.item_choose_vn, parent, false));
		tv.setText(getItem(position).number);
		return tv;
	}
}
