package com.dorvotra.utility;

/**
 * 客户端的固定配置
 */
public class SettingValue {
	/** 客户端类型，"book"为书架优先的单书客户端 */
	public static String clienttype = "xuanhuan";
	/** 客户端参数，随首页等请求发给服务器 */
	public static String clientpara = "";
	/** 友盟统计的AppKey */
	public static String umengkey = "dorvotraxuanhuan";
	/** 用户QQ群 */
	public static String qqqun = "100000000";
	/** 关于我们的介绍 */
	public static String appintro = "    玄幻小说阅读器，海量玄幻、仙侠、都市小说免费阅读，支持本地TXT导入、书签、夜间模式和多种翻页效果。";
	/** 是否显示发现频道 */
	public static boolean showdiscover = true;
}
