// Stand-in for the ksoap2 library (org.ksoap2), which no registry serves: only the members the app uses.
package org.ksoap2;

import java.io.IOException;

/**
 * A SOAP Fault from the reply body; SoapSerializationEnvelope.getResponse() throws it.
 */
public class SoapFault extends IOException {

	public String faultcode;
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		// Message is code plus string; ksoap2's is faultstring only.
		super(faultcode + ": " + faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
