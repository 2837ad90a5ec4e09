package com.dalreren.parse;

/**
 * 按页面类型的节点配置段取出的页面内容
 */
public class ParsedPage {
	private final PageParser parser;
	private final String section;
	private final String page;

	/**
	 * section is null for page types without a nodes section.
	 */
	ParsedPage(PageParser parser, String section, String page) {
		this.parser = parser;
		this.section = section;
		this.page = page;
	}

	/**
	 * 节点的文字（去掉标签），找不到为 ""
	 */
	public String getNodeText(String key) {
		String value = parser.find(section, key, page);
		// Tags are removed before decoding. Only &amp; is decoded; other entities stay as written.
		return value == null ? "" : value.replaceAll("<[^>]*>", "").replaceAll("&amp;", "&").trim();
	}

	/**
	 * 节点的链接地址，找不到为 ""
	 */
	public String getNodeUrl(String key) {
		String value = parser.find(section, key, page);
		return value == null ? "" : value.replaceAll("&amp;", "&").trim();
	}
}
