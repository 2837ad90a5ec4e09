// Stand-in for the ksoap2 library (org.ksoap2), which no registry serves: only the members the app uses.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Posts a SOAP 1.1 envelope to url and parses the reply into it. A non-200 reply is parsed from
 * the error stream, so a server fault ends up as the envelope's SoapFault.
 */
public class HttpTransportSE {

	protected String url;
	protected int timeout = 20000;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] request = envelope.createRequestData();
		ServiceConnection connection = getServiceConnection();
		try {
			connection.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
			// ksoap2 sends an empty quoted action for a null soapAction; this stub passes null on.
			connection.setRequestProperty("SOAPAction", soapAction);
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("Connection", "close");
			connection.setRequestProperty("Accept-Encoding", "gzip");
			connection.setFixedLengthStreamingMode(request.length);
			connection.setRequestMethod("POST");
			OutputStream os = connection.openOutputStream();
			os.write(request);
			os.close();
			InputStream is;
			try {
				is = connection.openInputStream();
			} catch (IOException e) {
				is = connection.getErrorStream();
				if (is == null) {
					throw e;
				}
			}
			if ("gzip".equals(connection.getResponseProperty("Content-Encoding"))) {
				is = new GZIPInputStream(is);
			}
			try {
				parseResponse(envelope, is);
			} finally {
				is.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	protected void parseResponse(SoapEnvelope envelope, InputStream is) throws XmlPullParserException, IOException {
		envelope.parse(is);
	}

	protected ServiceConnection getServiceConnection() throws IOException {
		return new ServiceConnectionSE(url, timeout);
	}
}
