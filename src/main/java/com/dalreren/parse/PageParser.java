package com.dalreren.parse;

import android.content.Context;

import com.dalreren.constants.K;
import com.dalreren.parse.ini.ConfigSection;
import com.dalreren.parse.ini.ConfigSections;
import com.dalreren.parse.ini.IniParser;
import com.dalreren.utils.PayLog;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 按 visen.conf 的规则识别页面：[pagetype] 中每个页面类型对应一个正则表达式
 */
public class PageParser {
	private final ConfigSections sections;

	private PageParser(ConfigSections sections) {
		this.sections = sections;
	}

	public static PageParser getdefault(Context context) {
		// If the conf can't be read, sections stays null. section() then returns null for every
		// name, and non-blank pages parse as CONFERR.
		ConfigSections sections = null;
		try {
			IniParser parser = IniParser.getInstance();
			parser.load(AkVisenHelper.openConfStream(context));
			sections = parser.getSections();
		} catch (IOException e) {
			PayLog.printStackTrace(e);
		}
		return new PageParser(sections);
	}

	ConfigSection section(String name) {
		return sections == null ? null : sections.getSection(name);
	}

	/**
	 * 用段 section 中 key 的正则在页面中查找，返回第一个分组（没有分组时返回整个匹配），找不到返回 null
	 */
	String find(String section, String key, String page) {
		String rule = AkVisenHelper.getMapValue(section(section), key);
		if (rule == null || rule.length() == 0 || page == null) {
			return null;
		}
		// The pattern compiles on every call. DOTALL lets "." cross line breaks in the HTML. A bad
		// regex in the conf throws PatternSyntaxException.
		Matcher m = Pattern.compile(rule, Pattern.DOTALL).matcher(page);
		if (!m.find()) {
			return null;
		}
		// With groups, only group 1 is returned: "<b>(.*?)</b>" on "<b>5</b>" gives "5". If group
		// 1 did not take part, null is returned and treated as no match.
		return m.groupCount() > 0 ? m.group(1) : m.group();
	}

	public boolean isPageType(String page, String typeKey) {
		return find("pagetype", typeKey, page) != null;
	}

	public K.PageType parsePageType(String page) {
		// Whitespace-only pages count as EMPTY without consulting any rule. Non-blank pages can
		// still match the type_empty rule in the loop.
		if (page == null || page.trim().length() == 0) {
			return K.PageType.E_PAGE_TYPE_EMPTY;
		}
		if (section("pagetype") == null) {
			return K.PageType.E_PAGE_TYPE_CONFERR;
		}
		for (K.PageType type : K.PageType.values()) {
			if (type.key != null && isPageType(page, type.key)) {
				return type;
			}
		}
		return K.PageType.E_PAGE_TYPE_UNKNOWN;
	}

	public K.PageType getPageType(String page) {
		return parsePageType(page);
	}

	public ParsedPage parsePage(String page, K.PageType type) {
		// type.nodes is null for every type except month detail.
		return new ParsedPage(this, type.nodes, page);
	}
}
