/*
 * Loads the device contacts asynchronously, sorts them with PinyinComparator and lists them, with
 * a side letter bar that jumps to a section; tapping a contact opens CallrecordDialog2. The query
 * runs when the view is created and again when ContactChangeBroadcastReceiver posts message 1 to
 * the handler; the receiver is registered in onAttach and unregistered in onDetach. Each non-null
 * result is handed to setAdapter and then to the host activity through contactsInterface, so the
 * host must implement that interface. Clicks and letter jumps use whichever of the two adapters is
 * on the list, though only adapter_normal is filled here.
 */
package ahu.husee.sidenum.fragment;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.adapter.ContactsAdapter;
import ahu.husee.sidenum.localdata.ContactAsyncQueryHandler;
import ahu.husee.sidenum.model.ContactModel;
import ahu.husee.sidenum.myview.SideBar;
import ahu.husee.sidenum.other.ContactChangeBroadcastReceiver;
import ahu.husee.sidenum.uiview.CallrecordDialog2;
import ahu.husee.sidenum.util.ContactUtil;
import ahu.husee.sidenum.util.PinyinComparator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint({ "ValidFragment", "HandlerLeak", "UseSparseArrays",
		"DefaultLocale" })
public class FragmentContacts_HeaderView extends BaseFragment {
	private ContactsAdapter adapter_normal;
	private ContactsAdapter adapter_search;
	private SideBar indexBar;
	private TextView mDialogText;
	private ListView mListView;
	private ContactAsyncQueryHandler asyncQuery;
	private View view_loading;
	private ContactChangeBroadcastReceiver ccr;
	private contactsInterface contact_main;
	// 联系人发生变化监听广播
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message code 1 reruns the contact query; any other code is ignored.
			if (msg.what == 1) {
				initContacts();
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement contactsInterface.
		this.contact_main = (contactsInterface) activity;
		// 注册联系人变化广播
		ccr = new ContactChangeBroadcastReceiver(handler);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.broadcast.contact");
		intentFilter.setPriority(Integer.MAX_VALUE);
		// The receiver is bound to the activity, not the view, so it stays registered until
		// onDetach.
		activity.registerReceiver(ccr, intentFilter);
	}

	@Override
	public void onDetach() {
		// Called before super.onDetach so getActivity still returns the activity that registered
		// the receiver.
		getActivity().unregisterReceiver(ccr);
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_contacts_headerview,
				null);
		initLayout(layout);
		// Must come after initLayout, which creates asyncQuery and its result listener.
		initContacts();
		return layout;
	}

	private void initLayout(View layout) {
		view_loading = layout.findViewById(R.id.view_loading);
		mDialogText = (TextView) layout.findViewById(R.id.list_position);
		indexBar = (SideBar) layout.findViewById(R.id.sideBar);
		indexBar.setTextView(mDialogText);
		mListView = (ListView) layout.findViewById(R.id.contacts_list);
		adapter_normal = new ContactsAdapter(getActivity(),
				new ArrayList<ContactModel>());
		this.indexBar
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// Stays 0 if neither adapter is on the list. A result of -1 from
						// getPositionForSection means no entry for that letter, so the list does
						// not move; for example, touching "B" looks up section 'B'.
						int position = 0;
						if (mListView.getAdapter() == adapter_normal) {
							position = adapter_normal.getPositionForSection(s
									.charAt(0));
						} else if (mListView.getAdapter() == adapter_search) {
							position = adapter_search.getPositionForSection(s
									.charAt(0));
						}
						if (position != -1) {
							mListView.setSelection(position);
						}
					}
				});
		this.mListView.setAdapter(adapter_normal);
		adapter_search = new ContactsAdapter(getActivity(),
				new ArrayList<ContactModel>());
		asyncQuery = new ContactAsyncQueryHandler(getActivity()
				.getContentResolver());
		asyncQuery.setQueryEndListener(new ContactAsyncQueryHandler. OnQueryEndListener() {

			@Override
			public void onQueryEnd(List<ContactModel> list) {	
				// A null result is only logged as a denied permission; the loading view is hidden
				// in both cases.
				if (list != null) {
					setAdapter(list);
					contact_main.initContactList(list);
				} else {
					System.out.println("权限拒绝-------------");
				}
				view_loading.setVisibility(View.GONE);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ContactModel contactModel;
				// Reads from the adapter currently shown; if neither adapter is on the list, the
				// click is ignored.
				if (mListView.getAdapter() == adapter_search) {
					contactModel = (ContactModel) adapter_search.getList().get(
							mListView.getHeaderViewsCount() + position);
				} else if (mListView.getAdapter() == adapter_normal) {
					contactModel = (ContactModel) adapter_normal.getList().get(
							mListView.getHeaderViewsCount() + position);
				} else {
					return;
				}
				CallrecordDialog2 mCallrecordDialog = new CallrecordDialog2(
						getActivity(), contactModel, R.style.FullDialog);
				mCallrecordDialog.show();
			}
		});
	}

	private void initContacts() {
		 startQuery();
	}

	private void startQuery() {
		// Token 0 with no cookie, selection or selection arguments; the URI, columns and sort
		// order all come from ContactUtil.
		asyncQuery
				.startQuery(0, null, ContactUtil.contactsUri(),
						ContactUtil.getGroupedContactsProjection(), null, null,
						ContactUtil.sorted_key_up());
	}

	private void setAdapter(List<ContactModel> list) {
		view_loading.setVisibility(View.GONE);
		// An empty result returns early and leaves whatever the adapter already shows.
		if (list == null || list.isEmpty()) {
			return;
		} else {
			// Collections.sort reorders the list in place, so the host activity later receives the
			// same list already sorted.
			Collections.sort(list, new PinyinComparator());
			adapter_normal.setList(list);
			adapter_normal.notifyDataSetChanged();
		}
	}

	public interface contactsInterface {
		void initContactList(List<ContactModel> list);
	}

	@Override
	public void OnSelected() {
	}
}
