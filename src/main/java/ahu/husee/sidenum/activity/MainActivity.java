/*
 * Hosts the main screen: a ViewPager of three fragments, with matching tab views and a PagerBar
 * indicator that onClickIndex keeps in step, plus a MainMenuDrawer whose touch mode depends on the
 * selected tab. onCreate builds the layout, registers a contact-change receiver and a screen
 * receiver, may open a first-run guide and asks ActionUtil for a version check. The contact list
 * is shared state: an async query started through the handler fills it, the contacts fragment can
 * hand one in, and getContacts reads it back. onDestroy releases both receivers that onCreate
 * registered.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.adapter.MainPagerAdapter;
import ahu.husee.sidenum.fragment.BaseFragment;
import ahu.husee.sidenum.fragment.FragmentContacts_HeaderView;
import ahu.husee.sidenum.fragment.FragmentSms;
import ahu.husee.sidenum.fragment.FragmentTell;
import ahu.husee.sidenum.localdata.ContactAsyncQueryHandler;
import ahu.husee.sidenum.model.ContactModel;
import ahu.husee.sidenum.myview.PagerBar;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.other.ContactChangeBroadcastReceiver;
import ahu.husee.sidenum.other.Interface;
import ahu.husee.sidenum.uiview.MainMenuDrawer;
import ahu.husee.sidenum.uiview.SearchDialog;
import ahu.husee.sidenum.uiview.ViewCall;
import ahu.husee.sidenum.util.ContactUtil;
import ahu.husee.sidenum.util.ShortCutUtil;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import net.simonvt.menudrawer.MenuDrawer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

// 主界面
@SuppressLint("HandlerLeak")
public class MainActivity extends BaseSLFragmentActivity implements
		Interface.OnClickButtonListener,
		FragmentContacts_HeaderView.contactsInterface,
		ViewCall.changeBHPInterface {

	private ViewPager viewPager;
	private MainPagerAdapter adapter;
	/**
	 * Index of the selected tab; onBackPressed reads it to decide whether the drawer should keep
	 * full-screen touch after closing.
	 */
	private int initIndex = 0;
	private BaseFragment[] fragments;
	private View[] tv_menu;
	private PagerBar pb_indicator;
	/**
	 * True only during the 2-second window after a first back press; a second press inside the
	 * window exits.
	 */
	private boolean isExit = false;

	/**
	 * Length of the exit window in milliseconds.
	 */
	private final int DELAYTIME = 2000;

	private ContactAsyncQueryHandler asyncQuery;
	private ContactChangeBroadcastReceiver ccr;
	/**
	 * Stays null until a query finishes or a fragment supplies a list, so getContacts may return
	 * null early on.
	 */
	private List<ContactModel> contacts;
	private SearchDialog searchDialog;
	private MainMenuDrawer menu;

	@Override
	public void onStart() {
		super.onStart();
		if (menu != null) {
			menu.invalidate();
		}
	}

	// 检查更新
	private void CheckUpdate() {
		ActionUtil acUtil = new ActionUtil(this);
		acUtil.getNewVersion(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initLayout();
		initContactChangeBR();
		registerScreenActionReceiver();

		// Runs after initLayout, so the guide activity opens over a main screen that is already
		// built.
		toindicator();
		
		CheckUpdate();
	}

	// 启动异步任务，自动登录
	private void initTask() {
		ActionUtil mActionUtil = new ActionUtil(MainActivity.this);
		mActionUtil.ReLogin("MainActivity");
	}

	private void initContactChangeBR() {
		// The receiver gets this activity's handler, so anything it posts with what 1 triggers
		// refreshContacts.
		ccr = new ContactChangeBroadcastReceiver(handler);

		IntentFilter intentFilter_cc = new IntentFilter();
		intentFilter_cc.addAction("android.broadcast.contact");
		intentFilter_cc.setPriority(Integer.MAX_VALUE);
		registerReceiver(ccr, intentFilter_cc);

		asyncQuery = new ContactAsyncQueryHandler(getContentResolver());
		// A null result leaves the previous list in place and only logs an error.
		asyncQuery.setQueryEndListener(new ContactAsyncQueryHandler.OnQueryEndListener() {

			@Override
			public void onQueryEnd(List<ContactModel> list) {
				if (list != null) {
					contacts = list;
				} else {
					println("loading_contacts_error");
				}
			}
		});
	}

	private void refreshContacts() {
		// Token 0 and a null cookie; the result comes back through the listener set in
		// initContactChangeBR.
		asyncQuery.startQuery(0,
				null, ContactUtil.contactsUri(),
				ContactUtil.getGroupedContactsProjection(), null, null,
				ContactUtil.sorted_key_up());
	}

	private void initHeaderView() {
		// Guarded so that repeated layout setup reuses the existing drawer.
		if (menu == null) {
			menu = new MainMenuDrawer(this);
		}
	}

	private void initLayout() {
		setback(0);
		initHeaderView();
		viewPager = (ViewPager) findViewById(R.id.main_pager);
		adapter = new MainPagerAdapter(getSupportFragmentManager());
		// Array order sets the tab order: index 0 is the first page, and index 2, the last, is the
		// only tab that allows full-screen drawer touch.
		fragments = new BaseFragment[3];
		fragments[0] = new FragmentTell();
		fragments[1] = new FragmentContacts_HeaderView();
		fragments[2] = new FragmentSms();

		adapter.add(fragments[0]);
		adapter.add(fragments[1]);
		adapter.add(fragments[2]);

		pb_indicator = (PagerBar) findViewById(R.id.pb_indicator);
		pb_indicator.setNumPages(adapter.getCount());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				onClickIndex(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Moves the indicator in proportion to the swipe, using integer division. Example:
				// width 300, 3 pages, position 1, offset 150 gives 300*1/3 + 150/3 = 150. A zero
				// offset is skipped; onPageSelected places the bar then.
				if (positionOffsetPixels != 0) {
					pb_indicator
							.setPosition((pb_indicator.getWidth() * position)
									/ adapter.getCount()
									+ positionOffsetPixels
									/ adapter.getCount());
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// A limit equal to the page count keeps all three fragments alive instead of recreating
		// them on swipe.
		viewPager.setOffscreenPageLimit(adapter.getCount());
		viewPager.setAdapter(adapter);

		tv_menu = new View[3];
		tv_menu[0] = findViewById(R.id.tv_tab_menu0);
		tv_menu[1] = findViewById(R.id.tv_tab_menu1);
		tv_menu[2] = findViewById(R.id.tv_tab_menu2);
		for (int i = 0; i < tv_menu.length; i++) {
			// Copied into a final local so that each click listener keeps its own tab index.
			final int cur = i;
			tv_menu[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickIndex(cur);
				}
			});
		}
		// Selects the starting tab so the indicator, the drawer touch mode and the tab highlight
		// all begin in a consistent state.
		onClickIndex(initIndex);
		println("----------------init");
		
		initTask();
		
		// The loading view is hidden only after the pager, the tabs and the login task are set up.
		findViewById(R.id.loading).setVisibility(View.GONE);
	}
	
	private void toindicator() {
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"first_pref", Context.MODE_PRIVATE);
		// Stores the version code for which the guide was last shown; it defaults to 0 when the
		// value is missing.
		int guideVersion = sharedPreferences.getInt("syssetfirstpage", 0);
		int localVersion = -1;
		try {
			PackageInfo packageInfo = getApplicationContext().getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			localVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Example: the stored value is 0 and versionCode is 5, so the shortcut and guide run and 5
		// is saved; on the next launch 5 > 5 is false and the guide is skipped. A failed lookup
		// keeps -1 and skips it.
		if (localVersion != -1 && localVersion > guideVersion) {
			// 创建快捷方式到桌面
			ShortCutUtil.initShortCut(MainActivity.this);
			Intent main = new Intent(MainActivity.this,
					FirstPageGuidanceActivity.class);
			startActivity(main);
			overridePendingTransition(0, R.anim.flow_exit);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("syssetfirstpage", localVersion);
			editor.commit();
		}
	}

	@Override
	public void onClickIndex(int index) {
		initIndex = index;
		println("------click：" + index);
		// Full-screen drawer touch is enabled only on the last tab; the other tabs disable it so
		// that horizontal swipes go to the pager.
		if (index == tv_menu.length - 1) {
			if (menu != null) {
				menu.setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);
			}
		} else {
			if (menu != null) {
				menu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
			}
		}
		pb_indicator.setCurrentPage(index);
		// Called before switching pages, so the fragment is told it was selected even when the
		// pager is already on it.
		fragments[index].OnSelected();
		viewPager.setCurrentItem(index, false);
		println("------click：" + index);
		for (int i = 0; i < tv_menu.length; i++) {
			if (index == i) {
				tv_menu[i].setSelected(true);
			} else {
				tv_menu[i].setSelected(false);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters both receivers that onCreate registered; each must be registered exactly
		// once.
		unregisterReceiver(receiver);
		unregisterReceiver(ccr);
	}

	@Override
	public void onBackPressed() {
		// Every back press sets the stored syssetlock flag, whether it closes the drawer, arms the
		// exit window or exits.
		mstore.putBoolean("syssetlock", true);
		mstore.commit();
		
		println("initIndex:" + initIndex);
		println("menu.isShow():" + menu.isShow());
		// An open drawer is closed first; touch is turned off for the toggle and turned back on
		// for the last tab.
		if (menu.isShow() && menu != null) {
			menu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
			menu.toggleMenu();
			if (initIndex == tv_menu.length - 1) {
				if (menu != null) {
					menu.setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);
				}
			}
		} else {
			if (isExit == false) {
				isExit = true; // 准备退出
				Toast(getString(R.string.tip_exit));
				// The timer thread clears the flag after DELAYTIME, so a second press after 2
				// seconds only shows the tip again.
				new Timer().schedule(new TimerTask() {

					@Override
					public void run() {
						isExit = false; // 取消退出
					}
				}, DELAYTIME);// 如果2秒没有按下第二次就会取消
			} else {
				super.onBackPressed();
				finish();
				overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
			}
		}
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 16 from request 9 closes this screen; request 17 passes the returned data to
		// addSuccess.
		if (requestCode == 9 && resultCode == 16) {
			finish();
		}
		if (requestCode == 17) {
			Log.i("addSuccess", "1");
			addSuccess(data);
		}

	}

	private void addSuccess(Intent data) {
		// For each row at the returned URI, one broadcast is sent carrying that contact's display
		// name and phone numbers.
		Intent intent = new Intent("insertcontact");
		if (data != null && data.getData() != null) {
			Uri uri = data.getData();
			ContentResolver cr = getContentResolver();
			Cursor cursor = cr.query(uri, null, null, null, null);
			while (cursor.moveToNext()) {
				int nameFieldColumnIndex = cursor
						.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
				String contact = cursor.getString(nameFieldColumnIndex);
				Log.i("name", contact);
				intent.putExtra("calledname", contact);

				// 读取通讯录的号码
				String ContactId = cursor.getString(cursor
						.getColumnIndex("_id"));
				Cursor phone = cr.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ "=" + ContactId, null, null);
				String[] PhoneNumber = new String[phone.getColumnCount()];
				int i = 0;
				while (phone.moveToNext()) {
					PhoneNumber[i++] = phone
							.getString(phone
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				}
				phone.close();
				// Numbers are collected from the phone table by this contact's _id.
				intent.putExtra("callednumber", PhoneNumber);
				sendBroadcast(intent);
			}
			cursor.close();
			// This activity's own receiver listens for this action, so the local contact list gets
			// refreshed after an insert.
			sendBroadcast(new Intent("android.broadcast.contact"));
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Other message codes are ignored.
			if (msg.what == 1) {
				refreshContacts();
			}
		}

	};

	private void registerScreenActionReceiver() {

		IntentFilter filter = new IntentFilter();

		// Screen-off and close-system-dialogs events both set the same syssetlock flag as the back
		// button.
		filter.addAction(Intent.ACTION_SCREEN_OFF);

		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(receiver, filter);

	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			mstore.putBoolean("syssetlock", true);
			mstore.commit();
		}
	};

	/**
	 * The log line reports whether the list is still null.
	 */
	public List<ContactModel> getContacts() {
		println("getContacts:" + (contacts == null));
		return contacts;
	}

	public void setContacts(List<ContactModel> contacts) {
		this.contacts = contacts;
	}

	@Override
	public void initContactList(List<ContactModel> contacts) {
		println("initContactList:" + (contacts == null));
		// A null list is ignored here, unlike setContacts, which stores whatever it receives.
		if (contacts != null) {
			this.contacts = contacts;
		}
	}

	@Override
	public void changeBHP(String phone) {
		Toast(phone);
	}

}
