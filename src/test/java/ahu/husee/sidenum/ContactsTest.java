package ahu.husee.sidenum;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ahu.husee.sidenum.activity.ContactDetailActivity;
import ahu.husee.sidenum.activity.DialActivity;
import ahu.husee.sidenum.activity.NewMainActivity;
import ahu.husee.sidenum.model.CallRecord;
import ahu.husee.sidenum.model.ContactModel;
import ahu.husee.sidenum.uiview.CallrecordDialog2;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.RawContacts;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

/** Jobs 27-30: the phone's contacts, their search, the desktop shortcut, the user's own number kept as a contact. */
public class ContactsTest extends AppTest {

	/** The contacts tab's list, once loaded. */
	static ListView contacts(NewMainActivity m, int count) {
		click(m, R.id.tv_tab_menu1);
		ListView lv = (ListView) m.findViewById(R.id.contacts_list);
		waitFor(() -> lv.getAdapter().getCount() == count);
		return lv;
	}

	/** Opens the dialog of the list's row i, as a tap on it does. */
	static Dialog open(ListView lv, int i) {
		lv.performItemClick(row(lv, i), i, i);
		return ShadowDialog.getLatestDialog();
	}

	// ---- job 27

	/** Job 27: contacts A-Z (one saved without a name), the side bar jumps to a letter, a contact's numbers dial; the tab's view made again. */
	@Test
	public void browsesContactsWithSideBar() {
		addContact("张三", "13800000271", "13800000272");
		addContact("李四", "13800000273");
		addContact("Bob", "13800000274");
		addContact(null, "13800000275");
		addContact("  ", "13800000276"); // a name of spaces alone
		NewMainActivity m = main(0);
		ListView lv = contacts(m, 5);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 5; i++)
			names.add(text(row(lv, i), R.id.header_text) + text(row(lv, i), R.id.tv_contact_name));
		assertEquals("[BBob, L李四, Z张三, #(没有姓名),   ]", names.toString());

		View bar = m.findViewById(R.id.sideBar);
		float y = bar.getHeight() * ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf('Z') + 0.5f) / 27;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("Z", text(m, R.id.list_position));
		assertEquals(2, lv.getSelectedItemPosition());
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		assertEquals(View.GONE, m.findViewById(R.id.list_position).getVisibility());

		Dialog d = open(lv, 2);
		assertEquals("张三", text(d, R.id.tv_contact_name2));
		ListView numbers = (ListView) d.findViewById(R.id.lv_contact_phone);
		assertEquals(2, numbers.getAdapter().getCount());
		assertEquals("138 0000 0272", text(row(numbers, 1), R.id.tv_contact_phone));
		row(numbers, 1).performClick();
		assertEquals("13800000272", dialed());

		remake(m, 1); // the tab's view made again, twice, as a pager that lets it go does
		remake(m, 1);
		assertEquals("李四", text(row(contacts(m, 5), 1), R.id.tv_contact_name));
	}

	// ---- job 28

	/** Job 28: search asks to wait while no contact is loaded; then it matches a number, a name or pinyin initials, or shows none. */
	@Test
	public void searchesContacts() {
		View search = main(0).findViewById(R.id.right_btn);
		search.performClick();
		assertToast("正在加载联系人，请稍候！");
		assertNull(ShadowDialog.getLatestDialog());

		addContact("张三", "13800000281");
		addContact("李四", "13800000282");
		NewMainActivity m = main(0); // 再次打开
		m.findViewById(R.id.right_btn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		EditText key = (EditText) d.findViewById(R.id.et_search);
		ListView found = (ListView) d.findViewById(R.id.lv_search);
		key.setText("wu");
		assertEquals(View.VISIBLE, d.findViewById(R.id.tv_search_none).getVisibility());
		for (String k : new String[] { "0281", "张", "zs" }) { // 张三's number, name, pinyin initials
			key.setText(k);
			assertEquals(k, 1, found.getAdapter().getCount());
		}
		assertEquals(View.GONE, d.findViewById(R.id.tv_search_none).getVisibility());
		Dialog c = open(found, 0);
		assertEquals("张三", text(c, R.id.tv_contact_name));
		row((ListView) c.findViewById(R.id.lv_contact_phone), 0).performClick();
		assertEquals("13800000281", dialed());
	}

	/** A contact's detail screen shares the app by SMS to the contact's first number, with the user's share code. */
	@Test
	public void sharesAppWithContact() {
		prefs("shareCode", "X28");
		ContactModel c = new ContactModel();
		c.contactId = (int) addContact("张三", "13800000283", "13800000284");
		c.displayName = "张三";
		ContactDetailActivity a = start(ContactDetailActivity.class, new Intent().putExtra("contact", c));
		click(a, R.id.btn_share);
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals("13800000283", sms.getStringExtra("address"));
		assertEquals(a.getString(R.string.nav_share_content) + " 注册时填写推荐码：X28，还可获得额外话费奖励！",
				sms.getStringExtra("sms_body"));
	}

	// ---- job 29

	/** The shortcuts the launcher was asked to install. */
	static List<Intent> shortcuts() {
		List<Intent> got = new ArrayList<Intent>();
		for (Intent i : shadowOf(app()).getBroadcastIntents())
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
				got.add(i);
		return got;
	}

	/** Job 29: a shortcut for one of a contact's numbers, which the launcher then starts to dial; a contact gone meanwhile. */
	@Test
	public void shortcutDialsNumber() {
		addContact("张三", "13800000291", "13800000292");
		long gone = addContact("李四", "13800000293");
		ListView lv = contacts(main(0), 2); // 李四、张三
		// 通讯录里删掉了李四，列表还没刷新
		app().getContentResolver().delete(RawContacts.CONTENT_URI, "_id = " + gone, null);
		open(lv, 0).findViewById(R.id.btn_shortcut2).performClick();
		assertToast("亲，该联系人没有联系方式！");
		assertTrue(shortcuts().isEmpty());

		open(lv, 1).findViewById(R.id.btn_shortcut2).performClick();
		Dialog pick = ShadowDialog.getLatestDialog();
		assertEquals("请选择号码", text(pick, R.id.title));
		assertTrue(clickText(view(pick, R.id.content), "13800000292"));
		Intent shortcut = shortcuts().get(0);
		assertEquals("张三-0292", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertFalse(shortcut.getBooleanExtra("duplicate", true));
		Intent dial = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals("dialaction", dial.getAction());

		// 在桌面上点它 (the dial itself: job 21)
		DialActivity a = start(DialActivity.class, dial);
		assertEquals("张三-0292", text(a, R.id.tv_dial_name));
		assertEquals("13800000292", text(a, R.id.tv_dial_number));

		// the same dialog for a call record: its name and number, and their shortcut
		CallRecord r = new CallRecord();
		r.name = "王五";
		r.number = "13800000294";
		Dialog d = new CallrecordDialog2(a, r, R.style.FullDialog);
		d.show();
		assertEquals("王五", text(d, R.id.tv_contact_name2));
		assertEquals("138 0000 0294", text(row((ListView) d.findViewById(R.id.lv_contact_phone), 0), R.id.tv_contact_phone));
		click(d, R.id.btn_shortcut2);
		assertEquals("王五", shortcuts().get(1).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
	}

	// ---- job 30

	/** The numbers of the phone's contacts with this name. */
	static List<String> numbers(String name) {
		List<String> got = new ArrayList<String>();
		Cursor c = app().getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.NUMBER },
				Phone.DISPLAY_NAME + " = ?", new String[] { name }, null);
		while (c.moveToNext())
			got.add(c.getString(0));
		c.close();
		return got;
	}

	/** Job 30: opening the app keeps the user's number as the contact "小号平台", changed with it; none without a number. */
	@Test
	public void keepsOwnNumberAsContact() {
		String phone = "13900000030";
		backend.addUser(phone, "pw", 20);
		storeLogin(phone, "pw");
		start(NewMainActivity.class, null);
		settle();
		assertEquals(List.of(), numbers("小号平台"));

		for (int i = 0; i < 2; i++) {
			String vn = backend.bindNumber(phone, "1");
			start(NewMainActivity.class, null);
			waitFor(() -> numbers("小号平台").equals(List.of(vn)));
		}
	}
}
