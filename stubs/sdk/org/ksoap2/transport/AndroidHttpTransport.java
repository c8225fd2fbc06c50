/*
 * Part of a small SOAP 1.1 client that stands in for ksoap2-android, which no registry serves:
 * POSTs the envelope (text/xml; charset=utf-8, SOAPAction header) with HttpURLConnection and reads
 * the reply (a fault comes with HTTP 500) into the envelope.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class AndroidHttpTransport {
	/** Set by the app; nothing is logged. */
	public boolean debug;
	private final String url;

	public AndroidHttpTransport(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		XmlPullParserFactory xml = XmlPullParserFactory.newInstance();
		xml.setNamespaceAware(true);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		XmlSerializer writer = xml.newSerializer();
		writer.setOutput(buffer, "UTF-8");
		envelope.write(writer);
		byte[] request = buffer.toByteArray();

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setFixedLengthStreamingMode(request.length);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", soapAction);
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();
			InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream()
					: connection.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			XmlPullParser parser = xml.newPullParser();
			parser.setInput(in, null);
			envelope.parse(parser);
		} finally {
			connection.disconnect();
		}
	}
}
