package ahu.husee.sidenum;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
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
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

/** Jobs 31-36 of JOBS.md (payments and fees) against the backend's replacement, and the rules they rest on. */
public class PaymentsTest extends AppTest {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** Job 31: the Me tab's 充值 opens the recharge page for the stored user and closes on the notify page, unpaid. */
	@Test
	public void rechargeOnWebPage() {
		String phone = "13900000031", id = backend.addUser(phone, "secret31", 20);
		storeLogin(phone, "secret31");
		NewMainActivity main = main(3);
		click(main, R.id.view_mypay);
		Webpay pay = next(Webpay.class);
		WebView web = pay.findViewById(R.id.webview);
		String host = "http://" + System.getProperty("sidenum.host");
		assertEquals(host + "/Recharge.aspx?userid=" + id + "&type=3&money=20&phone=" + phone, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, host + "/PayNotify.aspx?userid=" + id + "&money=50");
		assertTrue(pay.isFinishing());
		assertEquals(20, backend.balance(phone), 0);

		prefs("sysdatauserid", ""); // no user stored
		click(main, R.id.view_mypay);
		assertToast("请先登录！");
		click(main, R.id.text3);
		assertToast("初始化错误，请重试！");
	}

	static String read(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Job 32: the bills' 充值 opens the pay screen: its tiers, Alipay (unpaid unless told), and Bestpay's page. */
	@Test
	public void payInApp() {
		String phone = "13900000032", id = backend.addUser(phone, "secret32", 5);
		signIn(phone, "secret32");
		click(start(UserPayRecordMonthActivity.class, null), R.id.btn_recharge);
		PayActivity pay = next(PayActivity.class);
		ListView tiers = (ListView) pay.findViewById(R.id.lv_pay_num);
		assertEquals(3, tiers.getAdapter().getCount());
		View row = row(tiers, 1);
		assertEquals("\uffe5充值 100 元", text(row, R.id.tv_price));
		assertEquals("送15元", text(row, R.id.tv_send_price));
		tiers.performItemClick(row, 1, 1);
		assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付宝"));
		waitForToast("支付未完成");
		PayTask.answerPaidForTest(true);
		try {
			click(pay, R.id.pay_banner);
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
		// Bestpay's page shows the order and stays unpaid until the test pays it; then it goes on to MERCHANTURL
		String seq = url.getQueryParameter("ORDERSEQ"), unpaid = read(url.toString());
		assertTrue(unpaid.contains("订单号：" + seq + "<br>金额：50.00元") && !unpaid.contains(back));
		backend.payBestpay(seq);
		assertTrue(read(url.toString()).contains("<a href=\"" + back + "?ORDERSEQ=" + seq + "\">"));
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, back + "?ORDERSEQ=" + seq);
		assertToast("支付成功!");
		assertTrue(read(shadowOf(wv).getLastLoadedUrl()).contains("订单号：" + seq + "<br>已付款"));
		web.onBackPressed();
		assertTrue(web.isFinishing());

		// a bad amount is told; nothing above zero opens no page and says nothing
		WebView bad = (WebView) bestpay("50元").findViewById(R.id.wv_pay);
		assertToast("请输入整数！");
		assertEquals(View.GONE, bad.getVisibility());
		int toasts = ShadowToast.shownToastCount();
		WebView zero = (WebView) bestpay("0").findViewById(R.id.wv_pay);
		assertNull(shadowOf(zero).getLastLoadedUrl());
		assertEquals(View.GONE, zero.getVisibility());
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	/** Job 33: the Me tab's bill link shows this month and the three before, each adding up its calls and rent (also when made again). */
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
		click(main(3), R.id.view_myorder);
		FragmentActivity bills = next(UserPayRecordMonthActivity.class);
		String[] totals = { "11.5", "20.0", "2.0", "0.0" };
		for (int i = 0; i < 4; i++) {
			View page = page(bills, i);
			waitFor(() -> text(page, R.id.tv_fee_all).startsWith("本月合计消费"));
			assertEquals("本月合计消费   " + totals[i] + " 元", text(page, R.id.tv_fee_all));
			assertEquals(month(i).getMonthValue() + "月", text(bills, TABS[i]));
		}
		assertEquals("通话费用  1.5元 ", text(page(bills, 0), R.id.tv_fee_call));
		assertEquals("月租费  10元 ", text(page(bills, 0), R.id.tv_fee_change_call));
		FragmentActivity turned = build(UserPayRecordMonthActivity.class, null).setup().recreate().get(); // made again by the system
		View month1 = page(turned, 1);
		waitFor(() -> text(month1, R.id.tv_fee_all).equals("本月合计消费   20.0 元"));

		offline(() -> { // the backend out of reach
			View page = page(start(UserPayRecordMonthActivity.class, null), 0);
			waitFor(() -> text(page, R.id.tv_title).equals("本月账单:未找到费用信息!"));
			assertEquals(View.GONE, page.findViewById(R.id.btn_show_detail).getVisibility());
		});
	}

	/** Job 34: a month's call charges from its bill (paging: below). */
	@Test
	public void monthCallCharges() {
		String phone = "13900000034";
		backend.addUser(phone, "secret34", 100);
		backend.bindNumber(phone, "1");
		backend.addCall(phone, month(1), "13811120010", 2, 0.5);
		signIn(phone, "secret34");
		FragmentActivity bills = start(UserPayRecordMonthActivity.class, null);
		click(page(bills, 1), R.id.btn_show_detail);
		Activity detail = next(PayMonthDetailActivity.class);
		assertEquals(month(1).format(DateTimeFormatter.ofPattern("yyyyMM")), detail.getIntent().getStringExtra("extramonth"));
		ListView list = detail.findViewById(R.id.lv_payrecord);
		waitFor(() -> rows(list) == 1);
		View call = row(list, 0);
		assertEquals(month(1).format(DateTimeFormatter.ofPattern("M月d日 HH:mm")), text(call, R.id.tv_payrecord_time));
		assertEquals("2分钟", text(call, R.id.tv_payrecord_duration));
		assertEquals("0.5元(呼出)", text(call, R.id.tv_payrecord_sum));

		Activity none = start(PayMonthDetailActivity.class, null); // no month
		assertToast("时间选择错误!");
		assertTrue(none.isFinishing());
	}

	/** Paging: more only when the list is scrolled near its end, once while a page loads; a page after the last adds nothing. */
	@Test
	public void callChargesPageOnlyAtTheEnd() {
		String phone = "13900000134";
		backend.addUser(phone, "secret", 100);
		backend.bindNumber(phone, "1");
		for (int i = 0; i < 45; i++)
			backend.addCall(phone, month(0).minusDays(1).plusMinutes(i), "138111300" + (10 + i), 1, 0.2);
		signIn(phone, "secret");
		Activity detail = start(PayMonthDetailActivity.class,
				new Intent().putExtra("extramonth", month(0).format(DateTimeFormatter.ofPattern("yyyyMM"))));
		ListView list = detail.findViewById(R.id.lv_payrecord);
		waitFor(() -> rows(list) == 20);
		View loading = ReflectionHelpers.getField(detail, "listfoot");
		idleScroll(list); // let go at the top: nothing asked
		assertEquals(View.GONE, loading.getVisibility());
		for (int want : new int[] { 40, 45, 45 }) {
			scrollToEnd(list);
			assertEquals(View.VISIBLE, loading.getVisibility());
			idleScroll(list); // let go again before the page came: it is not asked twice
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
		signIn(phone, "secret35");
		FragmentActivity bills = start(UserPayRecordMonthActivity.class, null);
		View page = page(bills, 1);
		waitFor(() -> text(page, R.id.tv_fee_all).startsWith("本月合计消费"));
		click(page, R.id.btn_show_change_detail);
		Activity rent = next(ChangeCallDetailActivity.class);
		ListView list = rent.findViewById(R.id.lv_change_call);
		waitFor(() -> rows(list) == 1);
		assertEquals("本月月租合计 20元", text(rent, R.id.tv_fee_all));
		assertEquals(View.VISIBLE, rent.findViewById(R.id.tv_fee_all).getVisibility());
		View row = row(list, 0);
		assertEquals(vn, text(row, R.id.tv_change_call));
		assertEquals("20元", text(row, R.id.tv_change_call_fee));
		assertEquals(month(1).format(TIME), text(row, R.id.tv_change_call_time));

		View empty = page(bills, 2); // a month without rent
		waitFor(() -> text(empty, R.id.tv_fee_all).startsWith("本月合计消费"));
		click(empty, R.id.btn_show_change_detail);
		Activity none = next(ChangeCallDetailActivity.class);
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
		PayActivity pay = start(PayActivity.class, null);
		click(pay, R.id.right_btn2); // no session yet
		Activity none = next(UserPayFlowActivity.class);
		waitFor(() -> none.findViewById(R.id.tv_load_fail).getVisibility() == View.VISIBLE);

		signIn(phone, "secret36");
		click(pay, R.id.right_btn2);
		Activity flow = next(UserPayFlowActivity.class);
		ListView list = flow.findViewById(R.id.lv_payflow);
		waitFor(() -> rows(list) == 3);
		for (int i = 0; i < 3; i++) {
			assertEquals(10 * (i + 1) + "元", text(row(list, i), R.id.tv_payrecord_sum));
			assertEquals(month(i).format(TIME), text(row(list, i), R.id.tv_payrecord_info));
		}
	}

	/** Job 36's paging: the list let go near its end twice before the next page came asks for that page once. */
	@Test
	public void rechargeHistoryPageAskedOnce() {
		String phone = "13900000136";
		backend.addUser(phone, "secret", 0);
		for (int i = 0; i < 25; i++)
			backend.topUp(phone, 1);
		signIn(phone, "secret");
		ListView list = (ListView) start(UserPayFlowActivity.class, null).findViewById(R.id.lv_payflow);
		waitFor(() -> rows(list) == 20);
		scrollToEnd(list);
		idleScroll(list);
		settle();
		assertEquals(25, rows(list));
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

	private static PayWebviewActivity bestpay(String amount) {
		return start(PayWebviewActivity.class, new Intent().putExtra("paymoney", amount));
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
}
