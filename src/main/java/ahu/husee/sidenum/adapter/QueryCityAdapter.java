/*
 * Shows NumberCity entries as a single-choice list. The row at selectedIndex gets blue text and a
 * visible check icon. Every other row gets black text and a hidden icon. setSelectedIndex redraws
 * the list only when the index actually changes.
 */
package ahu.husee.sidenum.adapter;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.NumberCity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class QueryCityAdapter extends ArrayAdapter<NumberCity> {

	private LayoutInflater mInflater;
	/**
	 * -1 means no row is selected, because no list position equals it.
	 */
	private int selectedIndex = -1;

	public QueryCityAdapter(Context mContext) {
		super(mContext, -1);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_choose_city, null);
			holder.city = (TextView) convertView.findViewById(R.id.tv_city);
			holder.selected = convertView.findViewById(R.id.ic_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NumberCity city = getItem(position);
		holder.city.setText(city.getCity());
		// Both branches set the colour and the visibility, because a recycled row may still carry
		// the highlight of a previously selected position.
		if (position == selectedIndex) {
			holder.city.setTextColor(getContext().getResources().getColor(
					R.color.bg_blue));
			holder.selected.setVisibility(View.VISIBLE);
		} else {
			holder.city.setTextColor(getContext().getResources().getColor(
					R.color.black));
			holder.selected.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView city;
		public View selected;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		// Setting the same index again does nothing, which avoids a redundant redraw.
		if (selectedIndex != this.selectedIndex) {
			this.selectedIndex = selectedIndex;
			notifyDataSetChanged();
		}
	}
}
