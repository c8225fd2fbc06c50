package ahu.husee.sidenum;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ahu.husee.sidenum.model.ArrayModel;
import ahu.husee.sidenum.model.DialBack;
import ahu.husee.sidenum.model.PayRecord;
import ahu.husee.sidenum.model.User;
import ahu.husee.sidenum.net.ParserUtil;

/** ParserUtil reading the backend's replies, as the jobs use them. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {
	private static final String OK = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Root><Result ErrorCode=\"0x0000\" ErrorMsg=\"成功\"/>";

	@Test
	public void userReplyAndFailureReply() {
		String reply = OK + "<User UserId=\"7\" token=\"t1\" virno=\"17000000001\" virid=\"3\" virtype=\"1\""
				+ " virisopen=\"1\" Mobilephone=\"13800138000\" pd=\"p9\"/></Root>";
		assertTrue(ParserUtil.parserBoolean(reply));
		User u = ParserUtil.parserUser(reply);
		assertEquals("0x0000", u.errorCode);
		assertEquals("7", u.UserId);
		assertEquals("t1", u.token);
		assertEquals("17000000001", u.virtualnumber);
		assertEquals("3", u.virtualnumberId);
		assertEquals("1", u.virtualnumber_type);
		assertEquals(User.OPEN, u.openStatus);
		assertEquals("p9", u.password);

		String fail = "<Root><Result ErrorCode=\"0x1002\" ErrorMsg=\"密码错误\"/></Root>";
		assertFalse(ParserUtil.parserBoolean(fail));
		u = ParserUtil.parserUser(fail);
		assertEquals("0x1002", u.errorCode);
		assertEquals("密码错误", u.errorInfo);
		assertNull(u.UserId);
		assertEquals("0x1002", ParserUtil.parserBaseModel(fail).errorCode);
		// not XML at all (e.g. an error page): no model, and no success
		assertNull(ParserUtil.parserUser("<html"));
		assertFalse(ParserUtil.parserBoolean("<html"));
	}

	@Test
	public void listReplyConvertsTimes() {
		String reply = OK + "<UserPayRecord CallType=\"1\" CallNumber=\"13800138000\" CallBeginTime=\"2024-01-05 10:20:30\""
				+ " CallTimes=\"3\" RealPrice=\"0.3\"/><UserPayRecord CallNumber=\"10086\" CallBeginTime=\"2024-01-06 08:00:00\"/></Root>";
		ArrayModel m = ParserUtil.parserPayRecord(reply);
		assertEquals("0x0000", m.errorCode);
		assertEquals(2, m.arraylist.size());
		PayRecord r = (PayRecord) m.arraylist.get(0);
		assertEquals("13800138000", r.CallNumber);
		assertEquals("1月5日 10:20", r.CallBeginTime);
		assertEquals("1月5日", r.getIndexer());
		// the adapter converts again: an already converted time stays as it is
		assertEquals("1月5日 10:20", r.getFormatedBeginTime());
		assertEquals("1月6日", ((PayRecord) m.arraylist.get(1)).getIndexer());
	}

	@Test
	public void dialBackReply() {
		DialBack d = ParserUtil.parserDialBack("<Response ErrorCode=\"0x0001\" Desc=\"转发\">"
				+ "<RedirectAddr>127.0.0.1:8804</RedirectAddr><FlowID>F42</FlowID></Response>");
		assertEquals("0x0001", d.errorCode);
		assertEquals("转发", d.errorInfo);
		assertEquals("127.0.0.1:8804", d.RedirectAddr);
		assertEquals("F42", d.FlowID);
	}
}
