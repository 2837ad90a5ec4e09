package com.dorvotra.webservice;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.ServiceConnection;
import org.ksoap2.transport.ServiceConnectionSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * HttpTransportSE subclass that applies its timeout to every connection and can parse a response
 * from a stream.
 */
public class ExtentHttpTransport extends HttpTransportSE {

	public ExtentHttpTransport(String url) {
		super(url);
	}

	public ExtentHttpTransport(String url, int timeout) {
		super(url);
		this.timeout = timeout;
	}

	/**
	 * 用于处理Webservice返回的XML流
	 * 
	 * @param is
	 * @param envelope
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public void callFromXML(InputStream is, SoapEnvelope envelope)
			throws IOException, XmlPullParserException {
		// Any parse or read failure reaches the caller through the declared exceptions. The stream
		// is closed either way.
		try {
			parseResponse(envelope, is);
		} finally {
			is.close();
		}
	}

	/**
	 * 返回带超时设置的连接
	 */
	@Override
	protected ServiceConnection getServiceConnection() throws IOException {
		// Overriding this makes every call use the timeout passed to the constructor.
		return new ServiceConnectionSE(this.url, this.timeout);
	}
}
