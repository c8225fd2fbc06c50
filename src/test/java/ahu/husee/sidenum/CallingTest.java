package ahu.husee.sidenum;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import ahu.husee.sidenum.activity.CallRecordDialActivity;
import ahu.husee.sidenum.activity.ChooseNormalVNActivity;
import ahu.husee.sidenum.activity.DialActivity;
import ahu.husee.sidenum.activity.LoginAndRegistActivity;
import ahu.husee.sidenum.activity.NewMainActivity;
import ahu.husee.sidenum.activity.NewVNManageActivity;
import ahu.husee.sidenum.activity.SetupActivity;
import ahu.husee.sidenum.activity.VNManageActivity;
import ahu.husee.sidenum.localdata.DBHelper;
import ahu.husee.sidenum.model.CallRecord;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.net.DataUtil;
import ahu.husee.sidenum.service.PhoneStateService;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/** Jobs 21-26 and 47: dialing back through the virtual number, the dial pad, the call records, the call back. */
public class CallingTest extends AppTest {

	// ---- helpers

	/** A new user with a formal number, logged in by the app's own login; returns the number. */
	static String logIn(String phone) {
		backend.addUser(phone, "pw", 20);
		backend.bindNumber(phone, "1");
		new ActionUtil(start(Activity.class, null)).Login(phone, "pw");
		waitFor(() -> !store().getString("sysdatavn", "").isEmpty());
		return store().getString("sysdatavn", "");
	}

	/** The user's number switched off at the backend (on another phone). */
	static void switchOff(String vn, String phone) {
		assertEquals("0x0000", DataUtil.getInstance(app()).SetUserNumberOpenStatus(store().getString("sysdatatoken", ""),
				store().getString("sysdatauserid", ""), vn, store().getString("sysdatavnid", ""), phone, "0").errorCode);
	}

	/** The dial screen for a number, as the dial pad starts it. */
	static DialActivity dial(String number) {
		return start(DialActivity.class, new Intent(app(), DialActivity.class).putExtra("extraphone", number));
	}

	/** The phone's state as the host's telephony reports it to the app's listener. */
	static void phone(PhoneStateService s, int state, String number) {
		shadowOf((TelephonyManager) s.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
	}

	/** Media-button key codes the app sends, each as an ordered broadcast (the phone app answers on HEADSETHOOK). */
	static List<Integer> mediaKeys() {
		shadowOf(app()).grantPermissions("android.permission.CALL_PRIVILEGED");
		List<Integer> keys = new ArrayList<Integer>();
		app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				assertTrue(isOrderedBroadcast());
				keys.add(((KeyEvent) i.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getKeyCode());
			}
		}, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));
		return keys;
	}

	/** A call that ends: the host's call log gets its row, then the phone goes idle; returns what the app logged. */
	static CallRecord hangUp(PhoneStateService s, String number, int type, long duration) {
		addCall(number, type, System.currentTimeMillis(), duration);
		phone(s, TelephonyManager.CALL_STATE_IDLE, null);
		waitFor(() -> DBHelper.getInstance(app()).getCallRecord() != null);
		return DBHelper.getInstance(app()).getCallRecord().get(0);
	}

	/** A record as job 47 writes it, from a call that ended `days` days ago. */
	static CallRecord record(String number, String name, int days, int type, String duration) {
		CallRecord r = new CallRecord();
		r.number = number;
		r.name = name;
		r.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L));
		r.type = type;
		r.duration = duration;
		DBHelper.getInstance(app()).insert(r);
		return r;
	}

	// ---- job 21

	/** Job 21: a contact's number dialed back through the virtual number; the call back closes the screen. */
	@Test
	public void dialsBackThroughVirtualNumber() {
		String vn = logIn("13900000021");
		addContact("王五", "13811110021");
		PhoneStateService service = Robolectric.setupService(PhoneStateService.class);
		DialActivity a = dial("13811110021");
		waitFor(() -> text(a, R.id.tv_dialstatus).equals(app().getString(R.string.action_dial_succeed)));
		assertEquals("等候小号的来电，接通即可通话", text(a, R.id.tv_dialstatuscontent));
		assertEquals("王五", text(a, R.id.tv_dial_name));
		assertEquals("13811110021", store().getString("callednumber", ""));
		assertEquals("王五", store().getString("calledname", ""));
		// 后台用小号回拨
		phone(service, TelephonyManager.CALL_STATE_RINGING, vn);
		assertFalse(a.isFinishing());
		waitFor(a::isFinishing);
	}

	/** The dial screen's checks in order: a prohibited number is refused; without a session, log in first (back from
	 * it, the checks go on); with no number of one's own, apply for one (no switch-on prompt first), an unknown number
	 * is named 未知号码; an expired session logs in again and dials; a refusal is shown and closes. (Switched off: job 16.) */
	@Test
	public void dialRules() {
		DialActivity p = dial("110");
		assertToast(app().getString(R.string.toast_check_num));
		assertTrue(p.isFinishing());
		ActivityController<DialActivity> lc = build(DialActivity.class,
				new Intent(app(), DialActivity.class).putExtra("extraphone", "13811110049")).setup();
		DialActivity l = lc.get();
		assertToast("请先登录！");
		assertFalse(l.isFinishing());
		assertEquals(1, started(LoginAndRegistActivity.class).getIntExtra("extralogin", 0));
		prefs("sysdatatoken", "t"); // logged in there, and back: the checks go on (to apply for a number)
		lc.pause().stop().restart().start().resume();
		started(ChooseNormalVNActivity.class);
		lc.pause().stop().restart().start().resume(); // back from there with none: closed
		assertTrue(l.isFinishing());

		prefs("sysdatatoken", "t");
		DialActivity a = dial("13811110049");
		assertToast("未检测到小号,请申请小号！");
		started(ChooseNormalVNActivity.class);
		assertNull(ShadowDialog.getLatestDialog());
		waitFor(() -> text(a, R.id.tv_dial_name).equals("未知号码"));

		String vn = logIn("13900000049");
		backend.expireToken("13900000049");
		DialActivity b = dial("13811110049");
		waitFor(() -> text(b, R.id.tv_dialstatus).equals(app().getString(R.string.action_dial_succeed)));

		switchOff(vn, "13900000049"); // 在另一部手机上关了机
		DialActivity c = dial("13811110049");
		waitForToast("小号已关闭，请先开启");
		assertTrue(c.isFinishing());
	}

	// ---- job 22

	/** Job 22: typed digits list the contacts whose number holds them (a wrong digit is taken back); copy, paste, dial. */
	@Test
	public void typesOnDialPad() {
		addContact("张三", "13812345678");
		addContact("李四", "13987654321");
		NewMainActivity m = main(0);
		View pad = m.findViewById(R.id.call_bhp), back = m.findViewById(R.id.btn_op_back_main),
				call = m.findViewById(R.id.btn_op_dial_main), shown = m.findViewById(R.id.tv_bhp_number);
		ListView found = (ListView) m.findViewById(R.id.lv_call_contacts);
		assertEquals(View.INVISIBLE, call.getVisibility());
		for (char k : "1384".toCharArray())
			assertTrue(clickText(pad, k + ""));
		assertEquals(View.GONE, found.getVisibility());
		back.performClick();
		assertEquals("138", text(m, R.id.tv_bhp_number));
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals(1, found.getAdapter().getCount());
		View r = row(found, 0);
		assertEquals("张三", text(r, R.id.tv_contact_name));
		Spanned number = (Spanned) ((TextView) r.findViewById(R.id.tv_contact_num)).getText();
		ForegroundColorSpan red = number.getSpans(0, 11, ForegroundColorSpan.class)[0];
		assertEquals(0xffff0000, red.getForegroundColor());
		assertEquals(3, number.getSpanEnd(red));

		found.performItemClick(r, 0, 0);
		assertEquals("13812345678 张三", dialed());

		ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		shown.performLongClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_call_copy)
				.performClick();
		assertEquals("138", clip.getPrimaryClip().getItemAt(0).getText().toString());

		View toggle = m.findViewById(R.id.ly_op_dismiss_main);
		toggle.performClick();
		assertEquals(View.GONE, pad.getVisibility());
		assertEquals(View.INVISIBLE, call.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // 箭头转完
		toggle.performClick();
		assertEquals(View.VISIBLE, pad.getVisibility());
		assertEquals(View.VISIBLE, call.getVisibility());

		back.performLongClick();
		assertEquals("", text(m, R.id.tv_bhp_number));
		assertEquals(View.INVISIBLE, call.getVisibility());
		assertEquals(View.GONE, found.getVisibility());
		// a paste into the empty pad counts as typing: the matches and the call button show
		clip.setPrimaryClip(ClipData.newPlainText("短信", "13812345678"));
		shown.performLongClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_call_paste)
				.performClick();
		assertEquals("13812345678", text(m, R.id.tv_bhp_number));
		assertEquals(1, found.getAdapter().getCount());
		assertEquals(View.VISIBLE, call.getVisibility());
		call.performClick();
		assertEquals("13812345678", dialed());
	}

	// ---- jobs 23-26

	/** Job 23: records newest first under day headers, a caller without a name by number; a call ending adds one (also after the tab's view is made again). */
	@Test
	public void browsesCallRecords() {
		record("13811110023", "李雷", 1, Calls.OUTGOING_TYPE, "30");
		record("13811110123", null, 0, Calls.MISSED_TYPE, "0");
		NewMainActivity m = main(0);
		ListView lv = (ListView) m.findViewById(R.id.lv_callrecord);
		assertEquals(2, lv.getAdapter().getCount());
		View today = row(lv, 0), yesterday = row(lv, 1);
		assertEquals("今天", text(today, R.id.header_text));
		assertEquals("138 1111 0123", text(today, R.id.tv_record_name));
		assertEquals(View.GONE, today.findViewById(R.id.tv_record_num).getVisibility());
		assertEquals(R.drawable.weijie, shadowOf(today.findViewById(R.id.iv_state).getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, yesterday.findViewById(R.id.catalog).getVisibility());
		assertEquals("昨天", text(yesterday, R.id.header_text));
		assertEquals("李雷", text(yesterday, R.id.tv_record_name));
		assertEquals("138 1111 0023", text(yesterday, R.id.tv_record_num));
		lv.performItemClick(today, 0, 0);
		assertEquals("13811110123", dialed());
		lv.performItemClick(yesterday, 1, 1);
		assertEquals("13811110023 李雷", dialed());

		PhoneStateService s = Robolectric.setupService(PhoneStateService.class);
		phone(s, TelephonyManager.CALL_STATE_RINGING, "13811110223");
		hangUp(s, "13811110223", Calls.MISSED_TYPE, 0);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("138 1111 0223", text(row(lv, 0), R.id.tv_record_name));
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.catalog).getVisibility());

		remake(m, 0); // the tab's view made again: its list still hears of calls, its receivers are not doubled
		ListView again = (ListView) m.findViewById(R.id.lv_callrecord);
		app().sendBroadcast(new Intent("android.provider.sidenum.PC_RECEIVED") // as the service tells of a call
				.putExtra("extrarecord", record("13811110323", null, 0, Calls.MISSED_TYPE, "0")));
		waitFor(() -> again.getAdapter().getCount() == 4);
		remake(m, 0);
		assertEquals(1, shadowOf(app()).getRegisteredReceivers().stream()
				.filter(r -> r.intentFilter.hasAction("android.broadcast.deletecontact")).count());
	}

	/** Job 24: a record's detail; an unknown caller is added through the phone's contacts app (backing out adds nothing). */
	@Test
	public void recordDetailAddsCallerToContacts() {
		addContact("李雷", "13811110124");
		record("13811110124", "李雷", 1, Calls.MISSED_TYPE, "0");
		record("13811110024", null, 0, Calls.INCOMING_TYPE, "65");
		NewMainActivity m = main(0);
		ListView lv = (ListView) m.findViewById(R.id.lv_callrecord);
		row(lv, 1).findViewById(R.id.btn_op_dial).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("李雷", text(d, R.id.tv_contact_name));
		assertEquals("未接电话", text(d, R.id.tv_state));
		assertEquals(View.GONE, d.findViewById(R.id.tv_record_duration).getVisibility());
		click(d, R.id.btn_eixt);

		row(lv, 0).findViewById(R.id.btn_op_dial).performClick();
		d = ShadowDialog.getLatestDialog();
		assertEquals("已接电话", text(d, R.id.tv_state));
		assertEquals("1分5秒", text(d, R.id.tv_record_duration));
		assertEquals("添加到联系人", text(d, R.id.tv_contact_name));
		click(d, R.id.tv_contact_name);
		IntentForResult add = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(17, add.requestCode);
		assertEquals(Intent.ACTION_INSERT, add.intent.getAction());
		assertEquals("13811110024", add.intent.getStringExtra("phone"));
		shadowOf(m).receiveResult(add.intent, Activity.RESULT_CANCELED, null);

		long id = addContact("韩梅梅", "13811110024"); // 通讯录里保存
		shadowOf(m).receiveResult(add.intent, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id)));
		waitFor(() -> m.getContacts().size() == 2);
		ListView contacts = (ListView) m.findViewById(R.id.contacts_list);
		waitFor(() -> contacts.getAdapter().getCount() == 2);
		assertEquals("韩梅梅", text(row(contacts, 0), R.id.tv_contact_name));

		ListView numbers = (ListView) d.findViewById(R.id.lv_contact_phone);
		row(numbers, 0).performClick();
		assertEquals("13811110024", dialed());
	}

	/** Job 24's record detail screen shares the app by SMS to the caller, with the user's share code. */
	@Test
	public void recordDetailScreenShares() {
		prefs("shareCode", "X24");
		CallRecord r = new CallRecord();
		r.number = "13811110224";
		Activity a = start(CallRecordDialActivity.class, new Intent().putExtra("callrecorddial", r));
		click(a, R.id.btn_share);
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals("13811110224", sms.getStringExtra("address"));
		assertTrue(sms.getStringExtra("sms_body").endsWith(" 注册时填写推荐码：X24，还可获得额外话费奖励！"));
	}

	/** Job 25: a long press offers to delete the record; the sheet dismissed keeps it. */
	@Test
	public void deletesOneRecord() {
		record("13811110025", "李雷", 0, Calls.OUTGOING_TYPE, "30");
		record("13811110125", null, 1, Calls.INCOMING_TYPE, "30");
		NewMainActivity m = main(0);
		ListView lv = (ListView) m.findViewById(R.id.lv_callrecord);
		for (int i = 0; i < 2; i++) {
			assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 0, 0));
			Dialog sheet = ShadowDialog.getLatestDialog();
			assertEquals("李雷", text(sheet, R.id.title));
			if (i == 0) // 点了空白处
				click(sheet, R.id.background);
			else
				assertTrue(clickText(view(sheet, R.id.content), "删除该记录"));
			assertFalse(sheet.isShowing());
		}
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("138 1111 0125", text(row(lv, 0), R.id.tv_record_name));
		assertEquals(1, DBHelper.getInstance(app()).getCallRecord().size());
	}

	/** Job 26: each settings screen clears all records once confirmed; cancelling keeps them. */
	@Test
	public void clearsAllRecords() {
		for (Class<? extends Activity> c : List.of(VNManageActivity.class, NewVNManageActivity.class,
				SetupActivity.class)) {
			record("13811110026", null, 0, Calls.OUTGOING_TYPE, "30");
			Activity a = start(c, null);
			for (int button : new int[] { R.id.btn_nagative, R.id.btn_positive }) {
				click(a, R.id.rl_clearrecord);
				Dialog ask = ShadowDialog.getLatestDialog();
				assertTrue(c.getSimpleName(), text(ask, R.id.dialog_content).contains("无法恢复"));
				assertNotNull(DBHelper.getInstance(app()).getCallRecord());
				click(ask, button);
			}
			assertToast("清除记录成功！");
			assertNull(c.getSimpleName(), DBHelper.getInstance(app()).getCallRecord());
		}
	}

	// ---- job 47

	/** Job 47: the virtual number's call back is answered and logged as the call to the number dialed. */
	@Test
	public void answersCallBackAndLogsIt() {
		prefs("sysdatavn", "17000000047", "callednumber", "13811110047", "calledname", "赵六");
		PhoneStateService s = Robolectric.setupService(PhoneStateService.class);
		List<Integer> keys = mediaKeys();
		phone(s, TelephonyManager.CALL_STATE_RINGING, "017000000047"); // 12 位，去掉首位
		waitFor(() -> !keys.isEmpty());
		assertEquals(List.of(KeyEvent.KEYCODE_HEADSETHOOK), keys);
		phone(s, TelephonyManager.CALL_STATE_OFFHOOK, null);
		CallRecord r = hangUp(s, "17000000047", Calls.INCOMING_TYPE, 65);
		assertEquals("13811110047", r.number);
		assertEquals("赵六", r.name);
		assertEquals(2, r.type);
		assertEquals("65", r.duration);
		assertEquals("", store().getString("callednumber", "x"));
		assertEquals("", store().getString("calledname", "x"));
	}

	/** Another number ringing is not answered and is logged as the call log has it; a call back with no dial before it. */
	@Test
	public void ringRules() {
		prefs("sysdatavn", "17000000048");
		PhoneStateService s = Robolectric.setupService(PhoneStateService.class);
		List<Integer> keys = mediaKeys();
		phone(s, TelephonyManager.CALL_STATE_RINGING, "13811110048");
		CallRecord r = hangUp(s, "13811110048", Calls.MISSED_TYPE, 0);
		assertTrue(keys.isEmpty());
		assertEquals("13811110048", r.number);
		assertNull(r.name);
		assertEquals(Calls.MISSED_TYPE, r.type);

		DBHelper.getInstance(app()).deleteRecord();
		phone(s, TelephonyManager.CALL_STATE_RINGING, "17000000048");
		waitFor(() -> keys.size() == 1);
		r = hangUp(s, "+8617000000048", Calls.MISSED_TYPE, 0);
		assertEquals("17000000048", r.number);
		assertEquals("小号平台", r.name);
		assertEquals(3, r.type);

		s.onDestroy(); // the service ended hears no more calls
		phone(s, TelephonyManager.CALL_STATE_RINGING, "17000000048");
		settle();
		assertEquals(1, keys.size());
	}
}
