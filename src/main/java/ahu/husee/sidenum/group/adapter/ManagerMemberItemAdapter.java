/*
 * Feeds GroupMemberInfo entries to a ListView as list_manager_member_item rows, each showing tag
 * name, name, phone and memberVirPhone. getCount returns the list size; getView reuses a recycled
 * row when one is passed in and otherwise inflates a new one, caching its four TextViews in a
 * ViewHolder attached as the tag so later binds avoid findViewById.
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
 * ClassName: ManagerMemberItemAdapter
 * Description: 群组创建人：群成员管理-群成员列表Adapter 
 */
public class ManagerMemberItemAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<GroupMemberInfo> infos;
	/**
	 * Reassigned on each getView call to the holder of the row being bound, so it keeps nothing
	 * between rows.
	 */
	private ViewHolder holder;
	class ViewHolder {
		private TextView memberTagName;
		private TextView memberName;
		private TextView memberPhone;
		private TextView memberVirPhone;
	}
	
	public ManagerMemberItemAdapter(Context context,
			List<GroupMemberInfo> list) {
		// The list is stored by reference, so getCount and getView always see its current
		// contents.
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
		// Without a convertView a fresh row is inflated and given its holder as a tag; with one,
		// that earlier tag supplies the views.
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.list_manager_member_item, null);
			holder.memberTagName = (TextView) view.findViewById(R.id.tv_member_tagname);
			holder.memberName = (TextView) view.findViewById(R.id.tv_member_name);
			holder.memberPhone = (TextView) view.findViewById(R.id.tv_member_phone);
			holder.memberVirPhone = (TextView) view.findViewById(R.id.tv_member_virphone);
			view.setTag(holder);
		} else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Every field is set on each bind so reused rows drop text left from their previous item.
		holder.memberTagName.setText(infos.get(position).getMemberTagName());
		holder.memberName.setText(infos.get(position).getMemberName());
		holder.memberPhone.setText(infos.get(position).getMemberPhone());
		holder.memberVirPhone.setText(infos.get(position).getMemberVirPhone());
		return view;
	} 
}
