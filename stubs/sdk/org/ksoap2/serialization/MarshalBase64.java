/*
 * Part of a small SOAP 1.1 client that stands in for ksoap2-android, which no registry serves:
 * registering it changes nothing, since the app sends only text properties.
 */
package org.ksoap2.serialization;

public class MarshalBase64 {

	public void register(SoapSerializationEnvelope envelope) {
	}
}
