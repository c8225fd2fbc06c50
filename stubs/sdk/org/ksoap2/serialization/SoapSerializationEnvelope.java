/*
 * Part of a small SOAP 1.1 client that stands in for ksoap2-android, which no registry serves:
 * writes a SoapObject body. With dotNet the properties are in the object's namespace (as .NET
 * services expect), otherwise unqualified. Values are written as text; byte[] as Base64 once
 * MarshalBase64 is registered.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlSerializer;

import android.util.Base64;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;
	boolean base64;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	@Override
	protected void writeBody(XmlSerializer writer) throws IOException {
		SoapObject body = (SoapObject) bodyOut;
		if (dotNet) {
			writer.setPrefix("", body.namespace);
		}
		writer.startTag(body.namespace, body.name);
		String ns = dotNet ? body.namespace : "";
		for (Map.Entry<String, Object> p : body.properties.entrySet()) {
			Object value = p.getValue();
			writer.startTag(ns, p.getKey());
			writer.text(base64 && value instanceof byte[] ? Base64.encodeToString((byte[]) value, Base64.NO_WRAP)
					: String.valueOf(value));
			writer.endTag(ns, p.getKey());
		}
		writer.endTag(body.namespace, body.name);
	}

	/** The text of the response element's single child, or null when there is none. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		return bodyIn;
	}
}
