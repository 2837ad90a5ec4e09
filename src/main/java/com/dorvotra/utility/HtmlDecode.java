/*
 * Replaces HTML character references in one left-to-right pass, covering decimal and hex numeric
 * forms and six named ones. Anything it does not recognise is copied unchanged.
 */
package com.dorvotra.utility;

/**
 * 将HTML实体(&amp;amp; &amp;quot; &amp;#39; 等)还原为字符
 */
public class HtmlDecode {

	public static String decode(String html) {
		// Null, and any string without '&', is returned as the same object.
		if (html == null || html.indexOf('&') < 0)
			return html;
		StringBuilder sb = new StringBuilder(html.length());
		int i = 0;
		while (i < html.length()) {
			char c = html.charAt(i);
			int end = c == '&' ? html.indexOf(';', i) : -1;
			// Only a ';' two to ten characters after the '&' is taken, so "&;" and long runs stay
			// as text.
			if (end > i + 1 && end - i <= 10) {
				String entity = html.substring(i + 1, end);
				String value = null;
				if (entity.startsWith("#x") || entity.startsWith("#X")) {
					try {
						// For example, "&#x41;" gives "A". A bad hex body leaves value null, and
						// the '&' is then copied literally.
						value = String.valueOf((char) Integer.parseInt(entity.substring(2), 16));
					} catch (NumberFormatException e) {
						value = null;
					}
				} else if (entity.startsWith("#")) {
					try {
						value = String.valueOf((char) Integer.parseInt(entity.substring(1)));
					} catch (NumberFormatException e) {
						value = null;
					}
				} else if (entity.equals("amp")) {
					value = "&";
				} else if (entity.equals("quot")) {
					value = "\"";
				} else if (entity.equals("apos")) {
					value = "'";
				} else if (entity.equals("lt")) {
					value = "<";
				} else if (entity.equals("gt")) {
					value = ">";
				} else if (entity.equals("nbsp")) {
					value = " ";
				}
				if (value != null) {
					sb.append(value);
					i = end + 1;
					continue;
				}
			}
			// An unmatched '&' is kept and scanning goes on from the next character, so "&&amp;"
			// becomes "&&".
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
