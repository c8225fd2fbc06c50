/*
 * Binds a list of GroupMemberInfo to a ListView, one list_group_member_item row per entry, showing
 * tag name, name, phone and memberVirPhone. getCount reports the list size, and getView inflates a
 * row only when no recycled view is offered, keeping its four TextViews in a ViewHolder set as the
 * view's tag so reused rows skip the lookups.
 */
package ahu.husee.sidenum.group.adapter;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.group.info.GroupMemberInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * ClassName: GroupMemberItemAdapter
 * Description: 主显示号：普通成员-群组成员列表Adapter 
 */
public class GroupMemberItemAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<GroupMemberInfo> infos;
	/**
	 * Holder of the row bound most recently; it is reassigned on every getView call and carries no
	 * per-row state between calls.
	 */
	private ViewHolder holder;
	class ViewHolder {
		private TextView memberTagName;
		private TextView memberName;
		private TextView memberPhone;
		private TextView memberVirPhone;
	}
	
	public GroupMemberItemAdapter(Context context,
			List<GroupMemberInfo> list) {
		// The caller's list is held by reference, not copied, and getCount and getView read it on
		// each call.
		this.infos = list;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	
		View view = null; 
		// A null convertView means no row can be reused, so one is inflated and its holder stored
		// as the tag; otherwise that stored tag is read back.
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.list_group_member_item, null);
			holder.memberTagName = (TextView) view.findViewById(R.id.tv_member_tagname);
			holder.memberName = (TextView) view.findViewById(R.id.tv_member_name);
			holder.memberPhone = (TextView) view.findViewById(R.id.tv_member_phone);
			holder.memberVirPhone = (TextView) view.findViewById(R.id.tv_member_virphone);
			view.setTag(holder);
		} else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// All four fields are rewritten on every call, so a recycled row never keeps text from its
		// earlier position.
		holder.memberTagName.setText(infos.get(position).getMemberTagName());
		holder.memberName.setText(infos.get(position).getMemberName());
		holder.memberPhone.setText(infos.get(position).getMemberPhone());
		holder.memberVirPhone.setText(infos.get(position).getMemberVirPhone());
		return view;
	} 
}
