/*
 * Part of a small SOAP 1.1 client that stands in for ksoap2-android, which no registry serves:
 * a request element (namespace, name) with its properties in order.
 */
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {
	final String namespace;
	final String name;
	final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public void addProperty(String name, Object value) {
		properties.put(name, value);
	}
}
