package ahu.husee.sidenum;

import static org.junit.Assert.*;

import org.junit.Test;

import ahu.husee.sidenum.model.DialBack;
import ahu.husee.sidenum.net.ParserUtil;

/** ParserUtil's branches that the backend's replacement never takes: a reply that is no XML, the dial's redirect. */
public class ParserTest extends AppTest {

	@Test
	public void notXmlIsNoReply() {
		assertNull(ParserUtil.parserUser("<html"));
		assertFalse(ParserUtil.parserBoolean("<html"));
	}

	@Test
	public void dialBackRedirect() {
		DialBack d = ParserUtil.parserDialBack("<Response ErrorCode=\"0x0001\" Desc=\"转发\">"
				+ "<RedirectAddr>127.0.0.1:8804</RedirectAddr><FlowID>F42</FlowID></Response>");
		assertEquals("0x0001", d.errorCode);
		assertEquals("转发", d.errorInfo);
		assertEquals("127.0.0.1:8804", d.RedirectAddr);
		assertEquals("F42", d.FlowID);
	}
}
