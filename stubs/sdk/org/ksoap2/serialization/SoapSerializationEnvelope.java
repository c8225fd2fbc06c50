/*
 * Part of a small SOAP 1.1 client that stands in for ksoap2-android, which no registry serves:
 * the envelope. It writes the SoapObject bodyOut inside soap:Envelope/soap:Body, its properties as
 * text in the object's namespace (the app sets dotNet, as .NET services expect), and reads a reply's
 * Body: a soap:Fault becomes a SoapFault, otherwise the text of the response element's single child
 * (null when it has none). Only SOAP 1.1 is spoken (the app asks for it, 110).
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Map;

import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	public boolean dotNet;
	/** Written as soap:encodingStyle on the Body. */
	public String encodingStyle;
	/** The reply: a SoapFault, the result text, or null. */
	private Object bodyIn;

	public SoapSerializationEnvelope(int version) {
	}

	public void write(XmlSerializer writer) throws IOException {
		SoapObject body = (SoapObject) bodyOut;
		writer.startDocument("UTF-8", null);
		writer.setPrefix("soap", ENV);
		writer.startTag(ENV, "Envelope");
		writer.startTag(ENV, "Body");
		writer.attribute(ENV, "encodingStyle", encodingStyle);
		writer.setPrefix("", body.namespace);
		writer.startTag(body.namespace, body.name);
		for (Map.Entry<String, Object> p : body.properties.entrySet()) {
			writer.startTag(body.namespace, p.getKey());
			writer.text(String.valueOf(p.getValue()));
			writer.endTag(body.namespace, p.getKey());
		}
		writer.endTag(body.namespace, body.name);
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
		writer.endDocument();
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

	/** The text of the response element's single child, or null when there is none. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		return bodyIn;
	}
}
