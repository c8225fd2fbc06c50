/*
 * A BaseAdapter over a list of GroupInfo that inflates list_group_item rows. It caches each row's
 * two TextViews in a ViewHolder stored as the row tag. The list is kept by reference, so changes
 * the caller makes to it appear after notifyDataSetChanged.
 */
package ahu.husee.sidenum.group.adapter;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.group.info.GroupInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * ClassName: GroupItemAdapter
 * Description: 群组列表Adapter，每行显示群组名和成员数
 */
public class GroupItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<GroupInfo> infos;

	class ViewHolder {
		private TextView groupName;
		private TextView groupMemberNumber;
	}

	public GroupItemAdapter(Context context, List<GroupInfo> list) {
		this.infos = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_group_item, null);
			holder.groupName = (TextView) convertView.findViewById(R.id.tv_group_name);
			holder.groupMemberNumber = (TextView) convertView.findViewById(R.id.tv_group_member_number);
			convertView.setTag(holder);
		} else {
			// A recycled row always carries the holder that was set when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.groupName.setText(infos.get(position).getGroupName());
		holder.groupMemberNumber.setText(infos.get(position).getGroupMemberNumber());
		return convertView;
	}
}
