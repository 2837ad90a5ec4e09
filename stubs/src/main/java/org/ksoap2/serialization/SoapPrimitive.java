// Stand-in for the ksoap2 library (org.ksoap2), which no registry serves: only the members the app uses.
package org.ksoap2.serialization;

/**
 * A reply element that held text; toString() gives the text.
 */
public class SoapPrimitive {

	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
