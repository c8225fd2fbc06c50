/*
 * Part of a small SOAP 1.1 client that stands in for ksoap2-android, which no registry serves:
 * once registered, byte[] property values are written as Base64 text.
 */
package org.ksoap2.serialization;

public class MarshalBase64 {

	public void register(SoapSerializationEnvelope envelope) {
		envelope.base64 = true;
	}
}
