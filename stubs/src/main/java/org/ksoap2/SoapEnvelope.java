// Stand-in for the ksoap2 library (org.ksoap2), which no registry serves: only the members the app uses.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A SOAP 1.1 envelope: writes bodyOut as a request and reads a reply into bodyIn.
 */
public class SoapEnvelope {

	public static final int VER11 = 110;

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public Object bodyIn;
	public Object bodyOut;

	/** Only SOAP 1.1 (VER11) is written and read. */
	public SoapEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The whole request envelope as UTF-8 bytes. */
	public byte[] createRequestData() throws IOException {
		StringBuilder out = new StringBuilder();
		out.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
				.append("\" xmlns:c=\"").append(ENC).append("\" xmlns:v=\"").append(ENV).append("\">");
		out.append("<v:Header /><v:Body>");
		writeBody(out);
		out.append("</v:Body></v:Envelope>");
		return out.toString().getBytes("UTF-8");
	}

	protected void writeBody(StringBuilder out) {
	}

	/** Reads a reply envelope; bodyIn becomes the first body element, or a SoapFault. */
	public void parse(InputStream is) throws IOException, XmlPullParserException {
		try {
			XMLInputFactory factory = XMLInputFactory.newInstance();
			factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
			XMLStreamReader r = factory.createXMLStreamReader(is);
			r.nextTag();
			r.require(XMLStreamConstants.START_ELEMENT, ENV, "Envelope");
			r.nextTag();
			if (r.isStartElement() && "Header".equals(r.getLocalName())) {
				// The Header is skipped here; ksoap2 keeps its elements in headerIn.
				skipElement(r);
				r.nextTag();
			}
			r.require(XMLStreamConstants.START_ELEMENT, ENV, "Body");
			bodyIn = null;
			r.nextTag();
			if (r.isStartElement() && ENV.equals(r.getNamespaceURI()) && "Fault".equals(r.getLocalName())) {
				bodyIn = readFault(r);
				return;
			}
			while (r.isStartElement()) {
				Object o = readElement(r);
				if (bodyIn == null) {
					bodyIn = o;
				}
				r.nextTag();
			}
		} catch (XMLStreamException e) {
			throw new XmlPullParserException(e.getMessage(), null, e);
		}
	}

	/**
	 * Reads the element the reader stands on and leaves it on its end tag. Text gives a
	 * SoapPrimitive, child elements a SoapObject (properties in document order), an empty element
	 * an empty SoapObject ("anyType{}"), xsi:nil/xsi:null null.
	 */
	private static Object readElement(XMLStreamReader r) throws XMLStreamException {
		// href/id references are not resolved here, unlike in ksoap2.
		String nil = r.getAttributeValue(XSI, "nil");
		if (nil == null) {
			nil = r.getAttributeValue(XSI, "null");
		}
		if ("true".equals(nil) || "1".equals(nil)) {
			skipElement(r);
			return null;
		}
		boolean typed = r.getAttributeValue(XSI, "type") != null;
		StringBuilder text = null;
		int ev = r.next();
		while (ev != XMLStreamConstants.START_ELEMENT && ev != XMLStreamConstants.END_ELEMENT) {
			if (ev == XMLStreamConstants.CHARACTERS || ev == XMLStreamConstants.CDATA
					|| ev == XMLStreamConstants.SPACE) {
				if (text == null) {
					text = new StringBuilder();
				}
				text.append(r.getText());
			}
			ev = r.next();
		}
		if (ev == XMLStreamConstants.END_ELEMENT) {
			if (text != null) {
				return new SoapPrimitive(text.toString());
			}
			return typed ? new SoapPrimitive("") : new SoapObject(XSD, "anyType");
		}
		if (text != null && text.toString().trim().length() != 0) {
			throw new RuntimeException("Malformed input: Mixed content");
		}
		SoapObject so = new SoapObject(XSD, "anyType");
		while (r.isStartElement()) {
			String name = r.getLocalName();
			so.addProperty(name, readElement(r));
			r.nextTag();
		}
		return so;
	}

	private static SoapFault readFault(XMLStreamReader r) throws XMLStreamException {
		String code = null;
		String string = null;
		r.nextTag();
		while (r.isStartElement()) {
			String name = r.getLocalName();
			if ("faultcode".equals(name)) {
				code = r.getElementText();
			} else if ("faultstring".equals(name)) {
				string = r.getElementText();
			} else {
				// faultactor and detail are dropped, though ksoap2's SoapFault keeps them.
				skipElement(r);
			}
			r.nextTag();
		}
		return new SoapFault(code, string);
	}

	private static void skipElement(XMLStreamReader r) throws XMLStreamException {
		int depth = 1;
		while (depth > 0) {
			int ev = r.next();
			if (ev == XMLStreamConstants.START_ELEMENT) {
				depth++;
			} else if (ev == XMLStreamConstants.END_ELEMENT) {
				depth--;
			}
		}
	}
}
