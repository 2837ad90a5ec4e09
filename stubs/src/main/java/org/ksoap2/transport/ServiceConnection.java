// Stand-in for the ksoap2 library (org.ksoap2), which no registry serves: only the members the app uses.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One HTTP exchange as HttpTransportSE.call() drives it.
 */
public interface ServiceConnection {

	void setRequestProperty(String key, String value) throws IOException;

	void setRequestMethod(String method) throws IOException;

	void setFixedLengthStreamingMode(int contentLength);

	OutputStream openOutputStream() throws IOException;

	InputStream openInputStream() throws IOException;

	InputStream getErrorStream();

	String getResponseProperty(String key);

	void disconnect();
}
