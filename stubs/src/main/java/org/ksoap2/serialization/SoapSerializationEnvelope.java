// Stand-in for the ksoap2 library (org.ksoap2), which no registry serves: only the members the app uses.
package org.ksoap2.serialization;

import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

/**
 * Envelope that writes a SoapObject request (dotNet: default namespace on the method element,
 * parameters without prefix) and hands back the reply's result.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/**
	 * The single child of the reply element; null if it has none, a Vector of all children if it
	 * has several. A fault is thrown.
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject so = (SoapObject) bodyIn;
		if (so.getPropertyCount() == 0) {
			return null;
		}
		if (so.getPropertyCount() == 1) {
			return so.getProperty(0);
		}
		Vector<Object> all = new Vector<Object>();
		for (int i = 0; i < so.getPropertyCount(); i++) {
			all.add(so.getProperty(i));
		}
		return all;
	}

	@Override
	protected void writeBody(StringBuilder out) {
		if (bodyOut instanceof SoapObject) {
			writeObject(out, (SoapObject) bodyOut);
		}
	}

	private void writeObject(StringBuilder out, SoapObject so) {
		String tag = dotNet ? so.getName() : "n0:" + so.getName();
		out.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(so.getNamespace())).append("\">");
		for (int i = 0; i < so.getPropertyCount(); i++) {
			String name = so.getPropertyName(i);
			Object value = so.getProperty(i);
			out.append('<').append(name);
			if (value == null) {
				out.append(" i:null=\"true\" />");
				continue;
			}
			// Unlike ksoap2, only String and Integer get a type, and a nested SoapObject is
			// written as its toString() text.
			if (value instanceof String) {
				out.append(" i:type=\"d:string\"");
			} else if (value instanceof Integer) {
				out.append(" i:type=\"d:int\"");
			}
			out.append('>');
			out.append(escape(value.toString()));
			out.append("</").append(name).append('>');
		}
		out.append("</").append(tag).append('>');
	}

	private static String escape(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '&') {
				b.append("&amp;");
			} else if (c == '<') {
				b.append("&lt;");
			} else if (c == '>') {
				b.append("&gt;");
			} else if (c == '"') {
				b.append("&quot;");
			} else if (c == '\r') {
				b.append("&#13;");
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}
}
