/*
 * Part of a small SOAP 1.1 client that stands in for ksoap2-android, which no registry serves:
 * the envelope. It writes bodyOut inside soap:Envelope/soap:Body and reads a reply's Body: a
 * soap:Fault becomes a SoapFault, otherwise the text of the response element's single child
 * (null when it has none). Only SOAP 1.1 is spoken (the app asks for VER11).
 */
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	/** Written as soap:encodingStyle on the Body when set. */
	public String encodingStyle;
	/** The reply: a SoapFault, the result text, or null. */
	protected Object bodyIn;

	public SoapEnvelope(int version) {
	}

	public void write(XmlSerializer writer) throws IOException {
		writer.startDocument("UTF-8", null);
		writer.setPrefix("soap", ENV);
		writer.startTag(ENV, "Envelope");
		writer.startTag(ENV, "Body");
		if (encodingStyle != null) {
			writer.attribute(ENV, "encodingStyle", encodingStyle);
		}
		writeBody(writer);
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
		writer.endDocument();
	}

	protected void writeBody(XmlSerializer writer) throws IOException {
	}

	/** Reads a reply with a namespace-aware parser. */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		bodyIn = null;
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		while (parser.nextTag() == XmlPullParser.START_TAG && !"Body".equals(parser.getName())) {
			skip(parser); // soap:Header
		}
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		if (parser.nextTag() != XmlPullParser.START_TAG) {
			return;
		}
		if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
			String code = null, string = null;
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if ("faultcode".equals(parser.getName())) {
					code = parser.nextText();
				} else if ("faultstring".equals(parser.getName())) {
					string = parser.nextText();
				} else {
					skip(parser);
				}
			}
			bodyIn = new SoapFault(code, string);
		} else if (parser.nextTag() == XmlPullParser.START_TAG) {
			bodyIn = parser.nextText();
		}
	}

	private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		for (int depth = 1; depth > 0;) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			}
		}
	}
}
