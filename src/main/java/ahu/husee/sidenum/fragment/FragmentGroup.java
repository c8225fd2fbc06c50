/*
 * Shows a group screen that flips from an empty-state panel to a group panel when the create
 * button is tapped, and fills a list with sample groups. onAttach stores the host activity and a
 * SharedStore before onCreateView runs, so initLayout can pass that activity to the adapter and to
 * the Intent. Tapping a row opens AboutVNActivity with the tapped GroupInfo as the serializable
 * extra "group_info".
 */
package ahu.husee.sidenum.fragment;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.activity.AboutVNActivity;
import ahu.husee.sidenum.group.adapter.GroupItemAdapter;
import ahu.husee.sidenum.group.info.GroupInfo;
import ahu.husee.sidenum.store.SharedStore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: FragmentGroup
 * Description: 群组管理页面
 */
public class FragmentGroup extends BaseFragment{
	
	/**
	 * Host activity saved in onAttach and used as the context for the adapter and the Intent, so
	 * it must be set before initLayout runs.
	 */
	private Activity activity;
	private SharedStore mstore;
	private RelativeLayout rl_none_group;
	private RelativeLayout rl_group;
	private ListView lv_virnumber_group;
	private List<GroupInfo> infos;
	private GroupInfo info;
	
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
		this.activity = activity;
		mstore = new SharedStore(activity);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root the inflated view is not attached here; the fragment host adds the
		// returned view itself.
		View layout = inflater.inflate(R.layout.fragment_group, null);
		initLayout(layout);
		return layout;
	}
	
	private void initLayout(View layout) {
		rl_none_group = (RelativeLayout) layout.findViewById(R.id.rl_none_group);
		rl_group = (RelativeLayout) layout.findViewById(R.id.rl_group);
		//创建群组
		layout.findViewById(R.id.create_group).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Toast("创建成功。");
				//模拟刷新
				rl_none_group.setVisibility(View.GONE);
				rl_group.setVisibility(View.VISIBLE);
			}
		});
		
		//群组列表
		lv_virnumber_group = (ListView) layout.findViewById(R.id.lv_virnumber_group);
		infos = new ArrayList<GroupInfo>();
		info = new GroupInfo();
		// Produces three entries named "husee" with member count "15", so the list shows three
		// rows.
		for (int i = 0; i < 3; i++) {
			info.setGroupName("husee");
			info.setGroupMemberNumber("15");
			infos.add(info);
		}
		lv_virnumber_group.setAdapter(new GroupItemAdapter(activity, infos));
		lv_virnumber_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
					int position, long arg3) {
				Intent intent = new Intent(activity, AboutVNActivity.class);
				// The position indexes infos directly, which holds because the adapter was built
				// over this same list; GroupInfo being Serializable is what lets putExtra carry
				// it.
				intent.putExtra("group_info", infos.get(position));
				startActivity(intent);
			}
		});
	}
}
