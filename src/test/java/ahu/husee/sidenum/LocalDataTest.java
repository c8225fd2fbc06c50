package ahu.husee.sidenum;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ahu.husee.sidenum.activity.DialActivity;
import ahu.husee.sidenum.activity.LoginAndRegistActivity;
import ahu.husee.sidenum.localdata.DBHelper;
import ahu.husee.sidenum.model.CallRecord;
import ahu.husee.sidenum.model.ContactModel;
import ahu.husee.sidenum.util.PinyinComparator;
import android.content.Intent;

/** Call records kept on the phone, the contact list's order and search, the dial screen's prohibited numbers. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

	private static CallRecord record(String number, String time, String type) {
		CallRecord r = new CallRecord();
		r.number = number;
		r.time = time;
		r.duration = "5";
		r.type = Integer.parseInt(type);
		return r;
	}

	@Test
	public void callRecordsNewestFirstDeleteOneAndAll() {
		DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
		db.deleteRecord();
		db.insert(record("10001", "2024-01-05 09:00:00", "1"));
		db.insert(record("10003", "2024-01-06 08:00:00", "3"));
		db.insert(record("10002", "2024-01-05 23:00:00", "2"));
		List<CallRecord> list = db.getCallRecord();
		assertEquals(3, list.size());
		assertEquals("10003", list.get(0).number);
		assertEquals(3, list.get(0).type);
		assertEquals("10002", list.get(1).number);
		assertEquals(1, db.deleteRecord(list.get(1)));
		list = db.getCallRecord();
		assertEquals(Arrays.asList("10003", "10001"), Arrays.asList(list.get(0).number, list.get(1).number));
		assertEquals(2, db.deleteRecord());
		assertNull(db.getCallRecord());
	}

	private static ContactModel contact(String name, String sortKey) {
		ContactModel c = new ContactModel();
		c.displayName = name;
		c.moblieNumber = "13800138000";
		c.setIndexer(sortKey); // as ContactAsyncQueryHandler does with the sort_key
		return c;
	}

	@Test
	public void contactIndexerOrderAndSearch() {
		ContactModel zs = contact("张三", "zhang san"), ls = contact("李四", "李四"), bob = contact("bob", "bob"),
				num = contact("110", "110"), none = contact("王五", null), ann = contact("Ann", "Ann");
		assertEquals("Z", zs.getIndexer());
		assertEquals("L", ls.getIndexer()); // a Chinese sort key: its first character's pinyin
		assertEquals("B", bob.getIndexer());
		assertEquals("#", num.getIndexer());
		assertEquals("#", none.getIndexer());
		List<ContactModel> list = new ArrayList<ContactModel>(Arrays.asList(num, zs, none, bob, ls, ann));
		Collections.sort(list, new PinyinComparator());
		List<String> names = new ArrayList<String>();
		for (ContactModel c : list)
			names.add(c.displayName);
		assertEquals("[Ann, bob, 李四, 张三]", names.subList(0, 4).toString());
		// search by initials, full pinyin, name or number
		assertTrue(zs.containsKey("ZS"));
		assertTrue(zs.containsKey("ZHANGSAN"));
		assertTrue(ls.containsKey("LS"));
		assertTrue(zs.containsKey("张"));
		assertTrue(zs.containsKey("0013"));
		assertFalse(zs.containsKey("LS"));
	}

	private static DialActivity dial(String phone) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DialActivity.class);
		i.putExtra("extraphone", phone);
		i.putExtra("extraname", "某人");
		return Robolectric.buildActivity(DialActivity.class, i).setup().get();
	}

	@Test
	public void dialRefusesProhibitedPrefixes() {
		String refused = RuntimeEnvironment.getApplication().getString(R.string.toast_check_num);
		for (String n : new String[] { "110", "120", "95588", "1-1-9" }) {
			DialActivity a = dial(n);
			assertEquals(n, refused, ShadowToast.getTextOfLatestToast());
			assertTrue(n, a.isFinishing());
		}
		// an ordinary number passes the rule and goes on to the login check
		DialActivity a = dial("13800138000");
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals(LoginAndRegistActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
