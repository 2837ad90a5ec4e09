package com.dalreren.parse.ini;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 读取 INI 配置：[段名] 与 "键"="值"（引号可省），以 ; 或 # 开头的行为注释
 */
public class IniParser {
	private ConfigSections sections = new ConfigSections();

	/**
	 * This returns a new parser on every call, not a shared instance.
	 */
	public static IniParser getInstance() {
		return new IniParser();
	}

	/**
	 * 读取并关闭流
	 */
	public void load(InputStream in) throws IOException {
		if (in == null) {
			throw new IOException("conf stream is null");
		}
		ConfigSections result = new ConfigSections();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			ConfigSection current = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// The byte order mark is dropped so that the first line of a UTF-8 file with a BOM
				// still parses.
				if (line.startsWith("\uFEFF")) {
					line = line.substring(1);
				}
				if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
					continue;
				}
				if (line.startsWith("[") && line.endsWith("]")) {
					current = new ConfigSection();
					// A repeated section name replaces the earlier section.
					result.put(line.substring(1, line.length() - 1).trim(), current);
					continue;
				}
				int eq = line.indexOf('=');
				// Lines before the first section, lines starting with '=', and lines without '='
				// are ignored. Only the first '=' splits, so values may contain '='. A later
				// duplicate key overwrites the earlier one.
				if (current != null && eq > 0) {
					current.put(unquote(line.substring(0, eq)), unquote(line.substring(eq + 1)));
				}
			}
		} finally {
			reader.close();
		}
		// sections is replaced only after the whole stream is read, so a failed load keeps the
		// previous content.
		sections = result;
	}

	public ConfigSections getSections() {
		return sections;
	}

	private static String unquote(String s) {
		s = s.trim();
		if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
			s = s.substring(1, s.length() - 1);
		}
		return s;
	}
}
