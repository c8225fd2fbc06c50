package ahu.husee.sidenum;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import ahu.husee.sidenum.model.CallRecord;
import ahu.husee.sidenum.net.NetUtil;
import ahu.husee.sidenum.util.DateUtil;
import ahu.husee.sidenum.util.PhoneUtil;
import ahu.husee.sidenum.util.StringUtil;
import ahu.husee.sidenum.util.TimeUtil;

/** The rules the jobs take from util that their tests do not reach: SMS code bounds, no own number, GET queries, older records, switch alarms. */
public class UtilTest extends AppTest {

	@Test
	public void smsCode() {
		assertEquals("7351", StringUtil.getVF("来自10690123456789：验证码 7351，勿告诉他人"));
		assertEquals("", StringUtil.getVF("您的话费余额为12元"));
	}

	/** No stored number (or no caller number) matches nothing: such a call is not answered. */
	@Test
	public void noOwnNumberMatchesNothing() {
		assertFalse(PhoneUtil.equal("", ""));
		assertFalse(PhoneUtil.equal(null, "17000000001"));
	}

	/** A GET query's values go out encoded: a space or an ampersand stays in its value. */
	@Test
	public void getQueryEncoded() {
		HashMap<String, String> p = new HashMap<String, String>(Map.of("method", "GetUserLandForXH", "TelPhone", "139 0000&1"));
		assertEquals("{\"result\":\"1\"}",
				new NetUtil(app()).executeGet("http://" + System.getProperty("sidenum.host") + "/ashx/dataInter.ashx", p));
	}

	@Test
	public void olderCallRecordByDate() {
		CallRecord r = new CallRecord();
		r.time = "2020-03-04 23:59:59";
		assertEquals("2020-03-04", r.getIndexer());
		assertEquals("23:59", DateUtil.getCallRecordTime(r.time));
	}

	/** The alarm comes at the next such time of day: today if still ahead, else tomorrow. */
	@Test
	public void alarmTodayOrTomorrow() {
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
		long ahead = (System.currentTimeMillis() / 60000 + 2) * 60000, passed = ahead - 4 * 60000; // whole minutes
		assertEquals(ahead - System.currentTimeMillis(), TimeUtil.getAlarmTime(hm.format(new Date(ahead))), 1000);
		assertEquals(passed + 86400000L - System.currentTimeMillis(), TimeUtil.getAlarmTime(hm.format(new Date(passed))), 1000);
	}
}
