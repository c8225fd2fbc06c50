/*
 * Part of a small SOAP 1.1 client that stands in for ksoap2-android, which no registry serves:
 * a soap:Fault in a reply.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	public SoapFault(String faultcode, String faultstring) {
		super(faultcode + ": " + faultstring);
	}
}
