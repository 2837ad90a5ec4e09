package com.dalreren.parse.ini;

import java.util.HashMap;

/**
 * INI 中的全部段：段名到段
 */
public class ConfigSections extends HashMap<String, ConfigSection> {

	/**
	 * Returns null when the section is absent. Names are case-sensitive.
	 */
	public ConfigSection getSection(String name) {
		return get(name);
	}
}
