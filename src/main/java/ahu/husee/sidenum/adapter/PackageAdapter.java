/*
 * Lists packages, showing each name and its detail text in a reused row. The adapter also stores a
 * selected package name. Setting it triggers a rebind of the list.
 */
package ahu.husee.sidenum.adapter;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.Package;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class PackageAdapter extends ArrayAdapter<Package> {

	private LayoutInflater mInflater;
	private String selectedPackage;

	public PackageAdapter(Context mContext) {
		// -1 replaces a layout id, since getView inflates item_package itself.
		super(mContext, -1);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_package, null);
			holder.name = ((TextView) convertView.findViewById(R.id.tv_package_name));
			holder.tv_package_detail = ((TextView) convertView.findViewById(R.id.tv_package_detail));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Package pg = getItem(position);
		// A null item leaves the reused row's previous texts unchanged.
		if (pg != null) {
			holder.name.setText(pg.PackageName);// 套餐
			holder.tv_package_detail.setText(pg.Detail);
		}

		return convertView;
	}

	private class ViewHolder {
		public TextView name;
		public TextView tv_package_detail;

	}

	public String getSelectedPackage() {
		return selectedPackage;
	}

	public void setSelectedPackage(String selectedPackage) {
		this.selectedPackage = selectedPackage;
		// Forces every visible row to rebind after the selection changes.
		notifyDataSetChanged();
	}

}
