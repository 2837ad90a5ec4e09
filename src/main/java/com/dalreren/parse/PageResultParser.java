package com.dalreren.parse;

import android.content.Context;

import com.dalreren.bean.MsgResult;

/**
 * 按 visen.conf 的 [result] 段从结果页取出提示文字或下一步地址
 */
public class PageResultParser {
	private final PageParser parser;

	public PageResultParser(Context context) {
		// The conf is loaded once per instance. A new instance is needed to see an updated conf.
		parser = PageParser.getdefault(context);
	}

	private MsgResult parse(String page, String rule, String name) {
		MsgResult result = new MsgResult();
		String value = parser.find("result", rule, page);
		if (value != null) {
			value = value.replaceAll("&amp;", "&").trim();
			// relult is true only when the rule matched. Otherwise map stays empty.
			result.relult = true;
			// &amp; is decoded first, so "a?x=1&amp;y=2" becomes "a?x=1&y=2". Only page_content
			// values have tags stripped; url values keep them.
			result.map.put(name, "page_content".equals(name) ? value.replaceAll("<[^>]*>", "") : value);
		}
		return result;
	}

	public MsgResult parseRechargeTips(String page) {
		return parse(page, "recharge_tips", "page_content");
	}

	public MsgResult parseRechargeWait(String page) {
		return parse(page, "recharge_wait_url", "url");
	}

	public MsgResult parseRechargeResult(String page) {
		return parse(page, "recharge_result", "page_content");
	}

	public MsgResult parseVerifyCode(String page) {
		return parse(page, "verify_code", "page_content");
	}

	public MsgResult parseMonthlyPay(String page) {
		return parse(page, "monthly_pay_url", "url");
	}

	public boolean isMonthlyPaySuccess(String page) {
		return parser.isPageType(page, "type_monthly_pay_success");
	}
}
