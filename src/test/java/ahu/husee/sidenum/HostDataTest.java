package ahu.husee.sidenum;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import ahu.husee.sidenum.localdata.ContactAsyncQueryHandler;
import ahu.husee.sidenum.localdata.ContactsHelper;
import ahu.husee.sidenum.model.ContactModel;
import ahu.husee.sidenum.model.SmsInfo;
import ahu.husee.sidenum.util.ContactUtil;
import ahu.husee.sidenum.util.SmsContent;
import android.app.Activity;
import android.net.Uri;

/** The phone's contacts and SMS as the app reads and writes them. */
public class HostDataTest extends AppTest {

	private static ContactModel contact(String name, String number) {
		ContactModel c = new ContactModel();
		c.displayName = name;
		c.moblieNumber = number;
		return c;
	}

	@Test
	public void platformContactInsertedUpdatedDeletedByName() {
		long other = addContact("张三", "13800000001");
		ContactsHelper helper = ContactsHelper.getInstance(app());
		assertEquals("0", helper.searchContact("小号平台").id);
		helper.insertContact(contact("小号平台", "01011112222"));
		String id = helper.searchContact("小号平台").id;
		assertTrue(ContactsHelper.haveContact("01011112222"));
		assertEquals(asList("01011112222"), helper.getAllNumber(id));

		helper.updateContact(contact("小号平台", null), contact("小号平台", "01033334444"));
		assertEquals(id, helper.searchContact("小号平台").id);
		assertEquals(asList("01033334444"), helper.getAllNumber(id));
		assertFalse(ContactsHelper.haveContact("01011112222"));

		helper.deleteContact(contact("小号平台", null));
		assertEquals("0", helper.searchContact("小号平台").id);
		assertFalse(ContactsHelper.haveContact("01033334444"));
		assertEquals(asList("13800000001"), helper.getAllNumber(other + ""));
	}

	private static List<ContactModel> query(String selection, String... args) {
		List<List<ContactModel>> got = new ArrayList<List<ContactModel>>();
		ContactAsyncQueryHandler q = new ContactAsyncQueryHandler(app().getContentResolver());
		q.setQueryEndListener(got::add);
		q.startQuery(0, null, ContactUtil.contactsUri(), ContactUtil.getGroupedContactsProjection(), selection,
				args, ContactUtil.sorted_key_up());
		waitFor(() -> !got.isEmpty());
		return got.get(0);
	}

	@Test
	public void queryHandlerGivesOneModelPerContactOrNull() {
		long zhang = addContact("张三", "13800000001", "13800000002");
		addContact("李四", "13900000003");
		List<ContactModel> all = query(null);
		assertEquals(2, all.size());
		ContactModel z = all.get(all.get(0).displayName.equals("张三") ? 0 : 1);
		assertEquals(zhang, z.contactId);
		assertEquals(asList("13800000001", "13800000002"), z.numbers);
		// DialActivity 按号码找名字
		List<ContactModel> found = query("data1 = ?", "13900000003");
		assertEquals(1, found.size());
		assertEquals("李四", found.get(0).displayName);
		// 没有联系人权限/没有提供者时游标为 null
		ShadowContentResolver.registerProviderInternal("com.android.contacts", null);
		assertNull(query(null));
	}

	@Test
	public void smsInboxNewestFirst() {
		addSms("10086", "旧的", 1000);
		addSms("10010", "验证码 1234", 3000);
		addSms("10000", "中间", 2000);
		List<SmsInfo> infos = new SmsContent(Robolectric.buildActivity(Activity.class).get(),
				Uri.parse("content://sms/inbox")).getSmsInfo();
		assertEquals(3, infos.size());
		assertEquals("验证码 1234", infos.get(0).getSmsbody());
		assertEquals("10010", infos.get(0).getPhoneNumber());
		assertEquals(3000, infos.get(0).getDate());
		assertEquals("旧的", infos.get(2).getSmsbody());
	}
}
