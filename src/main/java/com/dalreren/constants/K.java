package com.dalreren.constants;

/**
 * 页面类型与 visen.conf 中的配置键
 */
public class K {

	/**
	 * 页面类型；key 为 [pagetype] 中识别该页面的规则名，nodes 为该页面的节点配置段
	 */
	public enum PageType {
		/**
		 * PageParser.parsePageType tests these in declaration order and returns the first match. A
		 * page that fits several rules gets the earlier type.
		 */
		E_PAGE_TYPE_EMPTY("type_empty", null),
		/**
		 * CONFERR and UNKNOWN have no key, so no rule matches them. They are returned only when
		 * [pagetype] is missing or nothing matches.
		 */
		E_PAGE_TYPE_CONFERR(null, null),
		E_PAGE_TYPE_LOGIN("type_login", null),
		E_PAGE_MONTH_DETAIL("type_month_detail", "cfg_monthDetail"),
		E_PAGE_MONTHLY_PAY("type_monthly_pay", null),
		E_PAGE_TYPE_RECHARGE_LIST("type_recharge_list", null),
		E_PAGE_TYPE_UNICOM_RECHARGE_TIPS("type_unicom_recharge_tips", null),
		E_PAGE_TYPE_UNICOM_RECHARGE_WAITE("type_unicom_recharge_waite", null),
		E_PAGE_TYPE_RECHARGE_RESULT("type_recharge_result", null),
		E_PAGE_TYPE_REGIST_SUCCESS("type_regist_success", null),
		E_PAGE_TYPE_REGIST_UNAME_ERR("type_regist_uname_err", null),
		E_PAGE_TYPE_REGIST_UNAME_INV("type_regist_uname_inv", null),
		E_PAGE_TYPE_REGIST_PWD_ERR("type_regist_pwd_err", null),
		E_PAGE_TYPE_REGIST_VERIFY_ERR("type_regist_verify_err", null),
		E_PAGE_TYPE_UNKNOWN(null, null);

		public final String key;
		/**
		 * Names the section ParsedPage reads its nodes from. Only the month detail type has one
		 * here.
		 */
		public final String nodes;

		PageType(String key, String nodes) {
			this.key = key;
			this.nodes = nodes;
		}
	}

	/**
	 * 包月详情页 [cfg_monthDetail] 中的节点
	 */
	public static class cfg_monthDetail {
		public static final String nodeMonthDesc = "nodeMonthDesc";
		public static final String nodeMonthConfirmUrl = "nodeMonthConfirmUrl";
		public static final String nodeMonthCancelUrl = "nodeMonthCancelUrl";
	}
}
