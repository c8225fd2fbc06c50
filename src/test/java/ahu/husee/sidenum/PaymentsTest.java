package ahu.husee.sidenum;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.alipay.sdk.app.PayTask;

import ahu.husee.sidenum.activity.ChangeCallDetailActivity;
import ahu.husee.sidenum.activity.NewMainActivity;
import ahu.husee.sidenum.activity.PayActivity;
import ahu.husee.sidenum.activity.PayMonthDetailActivity;
import ahu.husee.sidenum.activity.PayWebviewActivity;
import ahu.husee.sidenum.activity.UserPayFlowActivity;
import ahu.husee.sidenum.activity.UserPayRecordMonthActivity;
import ahu.husee.sidenum.activity.Webpay;
import ahu.husee.sidenum.model.PayRecord;
import ahu.husee.sidenum.model.User;
import ahu.husee.sidenum.net.DataUtil;
import ahu.husee.sidenum.net.ReLogin;
import ahu.husee.sidenum.store.SharedStore;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/** Jobs 31-36 of JOBS.md (payments and fees) against the backend's replacement, and the rules they rest on. */
public class PaymentsTest extends AppTest {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** Job 31: the Me tab's 充值 opens the recharge page for the stored user and closes on the notify page, unpaid. */
	@Test
	public void rechargeOnWebPage() throws Exception {
		String phone = "13900000031", id = backend.addUser(phone, "secret31", 20);
		storeLogin(phone, "secret31");
		NewMainActivity main = meTab();
		main.findViewById(R.id.view_mypay).performClick();
		Webpay pay = Robolectric.buildActivity(Webpay.class, next(Webpay.class)).setup().get();
		WebView web = pay.findViewById(R.id.webview);
		String host = "http://" + System.getProperty("sidenum.host"), url = shadowOf(web).getLastLoadedUrl();
		assertEquals(host + "/Recharge.aspx?userid=" + id + "&type=3&money=20&phone=" + phone, url);
		String page = read(url); // what the page shows: the user's balance and a form to the notify page
		assertTrue(page, page.contains("当前余额：20元") && page.contains("action=\"/PayNotify.aspx\""));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, host + "/PayNotify.aspx?userid=" + id + "&money=50");
		assertTrue(pay.isFinishing());
		assertEquals(20, backend.balance(phone), 0);

		SharedStore s = store();
		s.putString("sysdatauserid", ""); // no user stored
		s.commit();
		main.findViewById(R.id.view_mypay).performClick();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.text3).performClick();
		assertEquals("初始化错误，请重试！", ShadowToast.getTextOfLatestToast());
	}

	/** Job 32: the bills' 充值 opens the pay screen: its tiers, Alipay (unpaid unless told), and Bestpay's page. */
	@Test
	public void payInApp() {
		String phone = "13900000032", id = backend.addUser(phone, "secret32", 5);
		login(phone, "secret32");
		Activity bills = Robolectric.buildActivity(UserPayRecordMonthActivity.class).setup().get();
		bills.findViewById(R.id.btn_recharge).performClick();
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, next(PayActivity.class)).setup().get();
		ListView tiers = (ListView) pay.findViewById(R.id.lv_pay_num);
		assertEquals(3, tiers.getAdapter().getCount());
		View row = tiers.getAdapter().getView(1, null, tiers);
		assertEquals("\uffe5充值 100 元", text(row, R.id.tv_price));
		assertEquals("送15元", text(row, R.id.tv_send_price));
		tiers.performItemClick(row, 1, 1);
		assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付宝"));
		waitForToast("支付未完成");
		PayTask.answerPaidForTest(true);
		try {
			pay.findViewById(R.id.pay_banner).performClick();
			waitForToast("支付成功");
		} finally {
			PayTask.answerPaidForTest(false);
		}
		assertEquals(5, backend.balance(phone), 0); // the app itself credits nothing

		PayWebviewActivity web = bestpay("50");
		WebView wv = (WebView) web.findViewById(R.id.wv_pay);
		Uri url = Uri.parse(shadowOf(wv).getLastLoadedUrl());
		assertEquals(System.getProperty("sidenum.host") + "/payWap.do", url.getAuthority() + url.getPath());
		assertEquals("50.00", url.getQueryParameter("ORDERAMOUNT"));
		assertEquals(id, url.getQueryParameter("CUSTOMERID"));
		assertEquals(View.VISIBLE, wv.getVisibility());
		String back = url.getQueryParameter("MERCHANTURL"); // where Bestpay sends the payer back
		assertEquals("http://" + System.getProperty("sidenum.host") + "/pay/payreturn.aspx", back);
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, back + "?ORDERSEQ=1");
		assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());
		web.onBackPressed();
		assertTrue(web.isFinishing());

		WebView bad = (WebView) bestpay("50元").findViewById(R.id.wv_pay);
		assertEquals("请输入整数！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, bad.getVisibility());
	}

	/** Bestpay's amount: nothing above zero opens no page and says nothing. */
	@Test
	public void bestpayNeedsAnAmountAboveZero() {
		for (String amount : new String[] { "0", "-5" }) {
			WebView wv = (WebView) bestpay(amount).findViewById(R.id.wv_pay);
			assertNull(shadowOf(wv).getLastLoadedUrl());
			assertEquals(View.GONE, wv.getVisibility());
			assertNull(ShadowToast.getTextOfLatestToast());
		}
	}

	/** Job 33: the Me tab's bill link shows this month and the three before, each adding up its calls and rent. */
	@Test
	public void monthlyBills() throws Exception {
		String phone = "13900000033";
		backend.addUser(phone, "secret33", 100);
		backend.bindNumber(phone, "1");
		rent(phone, "secret33", month(1), "2"); // 20 yuan
		rent(phone, "secret33", month(0), "1"); // 10 yuan
		backend.addCall(phone, month(0), "13811110001", 3, 1.5);
		backend.addCall(phone, month(2), "13811110002", 4, 2);
		storeLogin(phone, "secret33");
		meTab().findViewById(R.id.view_myorder).performClick();
		FragmentActivity bills = Robolectric.buildActivity(UserPayRecordMonthActivity.class,
				next(UserPayRecordMonthActivity.class)).setup().get();
		String[] totals = { "11.5", "20.0", "2.0", "0.0" };
		int[] tabs = { R.id.tv_tab_menu0, R.id.tv_tab_menu1, R.id.tv_tab_menu2, R.id.tv_tab_menu3 };
		for (int i = 0; i < 4; i++) {
			View page = page(bills, i);
			waitFor(() -> text(page, R.id.tv_fee_all).startsWith("本月合计消费"));
			assertEquals("本月合计消费   " + totals[i] + " 元", text(page, R.id.tv_fee_all));
			assertEquals(month(i).getMonthValue() + "月", text(bills, tabs[i]));
		}
		assertEquals("通话费用  1.5元 ", text(page(bills, 0), R.id.tv_fee_call));
		assertEquals("月租费  10元 ", text(page(bills, 0), R.id.tv_fee_change_call));

		String host = System.getProperty("sidenum.host");
		try (ServerSocket s = new ServerSocket(0)) { // the backend out of reach
			System.setProperty("sidenum.host", "127.0.0.1:" + s.getLocalPort());
		}
		try {
			FragmentActivity off = Robolectric.buildActivity(UserPayRecordMonthActivity.class).setup().get();
			View page = page(off, 0);
			waitFor(() -> text(page, R.id.tv_title).equals("本月账单:未找到费用信息!"));
			assertEquals(View.GONE, page.findViewById(R.id.btn_show_detail).getVisibility());
		} finally {
			System.setProperty("sidenum.host", host);
		}
	}

	/** Job 34: a month's call charges from its bill, 20 at a time, the next ones when the list is scrolled to its end. */
	@Test
	public void monthCallCharges() {
		String phone = "13900000034";
		backend.addUser(phone, "secret34", 100);
		backend.bindNumber(phone, "1");
		for (int i = 0; i < 25; i++)
			backend.addCall(phone, month(1).plusMinutes(i), "138111200" + (10 + i), 2, 0.5);
		login(phone, "secret34");
		FragmentActivity bills = Robolectric.buildActivity(UserPayRecordMonthActivity.class).setup().get();
		page(bills, 1).findViewById(R.id.btn_show_detail).performClick();
		Intent open = next(PayMonthDetailActivity.class);
		assertEquals(month(1).format(DateTimeFormatter.ofPattern("yyyyMM")), open.getStringExtra("extramonth"));
		Activity detail = Robolectric.buildActivity(PayMonthDetailActivity.class, open).setup().get();
		ListView list = detail.findViewById(R.id.lv_payrecord);
		waitFor(() -> rows(list) == 20);
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals(month(1).plusMinutes(24).format(DateTimeFormatter.ofPattern("M月d日 HH:mm")),
				text(newest, R.id.tv_payrecord_time));
		assertEquals("2分钟", text(newest, R.id.tv_payrecord_duration));
		assertEquals("0.5元(呼出)", text(newest, R.id.tv_payrecord_sum));
		scrollToEnd(list);
		waitFor(() -> rows(list) == 25);

		Activity none = Robolectric.buildActivity(PayMonthDetailActivity.class).setup().get(); // no month
		assertEquals("时间选择错误!", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
	}

	/** Paging: more only when the list is scrolled near its end; a page after the last adds nothing. */
	@Test
	public void callChargesPageOnlyAtTheEnd() {
		String phone = "13900000134";
		backend.addUser(phone, "secret", 100);
		backend.bindNumber(phone, "1");
		for (int i = 0; i < 45; i++)
			backend.addCall(phone, month(0).minusDays(1).plusMinutes(i), "138111300" + (10 + i), 1, 0.2);
		login(phone, "secret");
		Activity detail = Robolectric.buildActivity(PayMonthDetailActivity.class,
				new Intent().putExtra("extramonth", month(0).format(DateTimeFormatter.ofPattern("yyyyMM")))).setup().get();
		ListView list = detail.findViewById(R.id.lv_payrecord);
		waitFor(() -> rows(list) == 20);
		View loading = ReflectionHelpers.getField(detail, "listfoot");
		idleScroll(list); // let go at the top: nothing asked
		assertEquals(View.GONE, loading.getVisibility());
		for (int want : new int[] { 40, 45, 45 }) {
			scrollToEnd(list);
			assertEquals(View.VISIBLE, loading.getVisibility());
			waitFor(() -> loading.getVisibility() == View.GONE);
			assertEquals(want, rows(list));
		}
		assertEquals("13811130054", ((PayRecord) list.getAdapter().getItem(0)).CallNumber);
		assertEquals("13811130010", ((PayRecord) list.getAdapter().getItem(44)).CallNumber);
		assertEquals(View.GONE, detail.findViewById(R.id.tv_load_fail).getVisibility());
	}

	/** Job 35: a month's rent from its bill: the total the bill passes on and the package fees of that month. */
	@Test
	public void monthRent() {
		String phone = "13900000035";
		backend.addUser(phone, "secret35", 100);
		String vn = backend.bindNumber(phone, "1");
		rent(phone, "secret35", month(1), "2");
		login(phone, "secret35");
		FragmentActivity bills = Robolectric.buildActivity(UserPayRecordMonthActivity.class).setup().get();
		View page = page(bills, 1);
		waitFor(() -> text(page, R.id.tv_fee_all).startsWith("本月合计消费"));
		page.findViewById(R.id.btn_show_change_detail).performClick();
		Activity rent = Robolectric.buildActivity(ChangeCallDetailActivity.class, next(ChangeCallDetailActivity.class))
				.setup().get();
		ListView list = rent.findViewById(R.id.lv_change_call);
		waitFor(() -> rows(list) == 1);
		assertEquals("本月月租合计 20元", text(rent, R.id.tv_fee_all));
		assertEquals(View.VISIBLE, rent.findViewById(R.id.tv_fee_all).getVisibility());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(vn, text(row, R.id.tv_change_call));
		assertEquals("20元", text(row, R.id.tv_change_call_fee));
		assertEquals(month(1).format(TIME), text(row, R.id.tv_change_call_time));

		View empty = page(bills, 2); // a month without rent
		waitFor(() -> text(empty, R.id.tv_fee_all).startsWith("本月合计消费"));
		empty.findViewById(R.id.btn_show_change_detail).performClick();
		Activity none = Robolectric.buildActivity(ChangeCallDetailActivity.class, next(ChangeCallDetailActivity.class))
				.setup().get();
		waitFor(() -> none.findViewById(R.id.tv_load_fail).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(none.findViewById(R.id.lv_change_call)));
	}

	/** Job 36: the pay screen's 充值记录 lists the top-ups of all months, newest first; with no session, the fail text. */
	@Test
	public void rechargeHistory() {
		String phone = "13900000036";
		backend.addUser(phone, "secret36", 0);
		for (int i = 2; i >= 0; i--) {
			backend.setClock(month(i));
			backend.topUp(phone, 10 * (i + 1));
		}
		backend.setClock(LocalDateTime.now());
		storeLogin(phone, "secret36");
		PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
		pay.findViewById(R.id.right_btn2).performClick(); // no session yet
		Activity none = Robolectric.buildActivity(UserPayFlowActivity.class, next(UserPayFlowActivity.class)).setup().get();
		waitFor(() -> none.findViewById(R.id.tv_load_fail).getVisibility() == View.VISIBLE);

		login(phone, "secret36");
		pay.findViewById(R.id.right_btn2).performClick();
		Activity flow = Robolectric.buildActivity(UserPayFlowActivity.class, next(UserPayFlowActivity.class)).setup().get();
		ListView list = flow.findViewById(R.id.lv_payflow);
		waitFor(() -> rows(list) == 3);
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(10 * (i + 1) + "元", text(row, R.id.tv_payrecord_sum));
			assertEquals(month(i).format(TIME), text(row, R.id.tv_payrecord_info));
		}
	}

	// ---- helpers

	/** Day 5 of the month k months back, 10:00 (rent is charged in full up to the 15th). */
	private static LocalDateTime month(int k) {
		return LocalDateTime.now().minusMonths(k).withDayOfMonth(5).withHour(10).withMinute(0).withSecond(0).withNano(0);
	}

	/** Rent in the replacement: the package changed at that time and charged, as the package screen asks for it. */
	private static void rent(String phone, String password, LocalDateTime when, String packageId) {
		backend.setClock(when);
		DataUtil d = DataUtil.getInstance(app());
		User u = d.LoginByPhone(phone, password, "1");
		assertEquals("0x0000", d.SetVirtualNumberPackage(u.token, u.UserId, "", packageId, "1").errorCode);
		backend.setClock(LocalDateTime.now());
	}

	/** A session as the app's silent re-login leaves it. */
	private static void login(String phone, String password) {
		storeLogin(phone, password);
		new ReLogin(app()).ReLoginExecute();
		waitFor(() -> !store().getString("sysdatatoken", "").isEmpty());
	}

	/** The main screen on its Me tab, once its silent login has stored the session. */
	private static NewMainActivity meTab() {
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		main.findViewById(R.id.tv_tab_menu3).performClick();
		waitFor(() -> !store().getString("sysdatauserid", "").isEmpty());
		return main;
	}

	private static PayWebviewActivity bestpay(String amount) {
		return Robolectric.buildActivity(PayWebviewActivity.class, new Intent().putExtra("paymoney", amount)).setup().get();
	}

	/** The next activity the app started of that class (others started before it are passed over). */
	private static Intent next(Class<?> c) {
		for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null;)
			if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName()))
				return i;
		throw new AssertionError(c.getSimpleName() + " not started");
	}

	/** Page i of the bills' pager, once the pager has made it. */
	private static View page(FragmentActivity bills, int i) {
		waitFor(() -> bills.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + i) != null);
		return bills.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + i).getView();
	}

	/** The list scrolled to its last row and let go. */
	private static void scrollToEnd(ListView list) {
		list.setSelection(rows(list) - 1);
		idleScroll(list);
	}

	private static void idleScroll(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Clicks the view under root that shows this text. */
	private static boolean clickText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root.performClick();
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				if (clickText(((ViewGroup) root).getChildAt(i), text))
					return true;
		return false;
	}

	private static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
