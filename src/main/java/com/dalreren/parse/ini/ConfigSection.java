package com.dalreren.parse.ini;

import java.util.HashMap;

/**
 * INI 中的一个段：键到值
 */
public class ConfigSection extends HashMap<String, String> {

	/**
	 * Returns null for a missing key, like HashMap.get.
	 */
	public String getValue(String key) {
		return get(key);
	}
}
