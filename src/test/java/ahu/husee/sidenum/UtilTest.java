package ahu.husee.sidenum;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ahu.husee.sidenum.model.CallRecord;
import ahu.husee.sidenum.util.DateUtil;
import ahu.husee.sidenum.util.PhoneUtil;
import ahu.husee.sidenum.util.StringUtil;
import ahu.husee.sidenum.util.TimeUtil;

/** The rules the jobs take from util: SMS code, own-number match, call-record days, bill months, switch alarms. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void smsCode() {
		assertEquals("483920", StringUtil.getVF("【小号】您的验证码是483920，5分钟内有效。"));
		assertEquals("7351", StringUtil.getVF("验证码 7351 (勿告诉他人) 来自10690123456789"));
		assertEquals("", StringUtil.getVF("您的话费余额为12元"));
	}

	@Test
	public void ownVirtualNumberMatch() {
		assertTrue(PhoneUtil.equal("17000000001", "+8617000000001"));
		assertTrue(PhoneUtil.equal("8617000000001", "170 0000 0001"));
		assertFalse(PhoneUtil.equal("17000000001", "17000000002"));
		assertFalse(PhoneUtil.equal("", ""));
		assertFalse(PhoneUtil.equal(null, "17000000001"));
	}

	private static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	@Test
	public void callRecordDaysAndBillMonths() {
		CallRecord r = new CallRecord();
		long now = System.currentTimeMillis();
		r.time = day(now);
		assertEquals("今天", r.getIndexer());
		r.time = day(now - 86400000L);
		assertEquals("昨天", r.getIndexer());
		r.time = "2020-03-04 23:59:59";
		assertEquals("2020-03-04", r.getIndexer());
		assertEquals("23:59", DateUtil.getCallRecordTime(r.time));

		YearMonth m = YearMonth.now();
		assertEquals(String.format("%d%02d", m.getYear(), m.getMonthValue()), DateUtil.getPayrecordTime(0));
		m = m.minusMonths(3);
		assertEquals(String.format("%d%02d", m.getYear(), m.getMonthValue()), DateUtil.getPayrecordTime(-3));
		assertEquals("5月", DateUtil.getMonthTimeFromYYMM("202405"));
	}

	@Test
	public void alarmTodayOrTomorrow() {
		long now = System.currentTimeMillis();
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
		long ahead = TimeUtil.getAlarmTime(hm.format(new Date(now + 120000)));
		assertTrue(ahead > 60000 && ahead <= 120000);
		long passed = TimeUtil.getAlarmTime(hm.format(new Date(now - 120000)));
		assertTrue(passed > 86400000L - 180000 && passed <= 86400000L - 60000);
	}
}
