/*
 * Part of the book-server stand-in (test side, stubs/server): one element of a reply, written out
 * the way an ASMX service writes it (no xsi:type, an empty string as an empty element, a null
 * value left out).
 */
package bookserver;

import java.util.ArrayList;
import java.util.List;

final class El {
	final String name;
	String text;
	final List<El> kids = new ArrayList<El>();

	El(String name) {
		this.name = name;
	}

	El(String name, String text) {
		this.name = name;
		this.text = text;
	}

	/** Adds a child element and returns it. */
	El Add(El e) {
		kids.add(e);
		return e;
	}

	/** Adds a leaf with the value as text; a null value adds nothing. Returns this element. */
	El Put(String name, Object value) {
		if (value != null)
			kids.add(new El(name, String.valueOf(value)));
		return this;
	}

	void Write(StringBuilder sb) {
		sb.append('<').append(name);
		if (kids.isEmpty() && (text == null || text.isEmpty())) {
			sb.append(" />");
			return;
		}
		sb.append('>');
		if (kids.isEmpty())
			Escape(sb, text);
		else
			for (El k : kids)
				k.Write(sb);
		sb.append("</").append(name).append('>');
	}

	static void Escape(StringBuilder sb, String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '\r': sb.append("&#xD;"); break;
			default: sb.append(c);
			}
		}
	}
}
