package com.dalreren.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次操作的结果
 */
public class MsgResult {
	public boolean relult;
	public int what;
	public Exception exception;
	public Map<String, Object> map;
	public ErrType errType = new ErrType();

	public MsgResult() {
		this(null);
	}

	public MsgResult(Map p) {
		// A null map becomes an empty HashMap, so callers can always put results into map.
		map = p != null ? p : new HashMap<String, Object>();
	}

	/**
	 * 错误码：操作前缀加两位错误号
	 */
	public static class ErrType {
		private String errCode = "";
		private String errDes = "";

		public void setErrCode(String actionCode, int code) {
			// The error number is padded to two digits. Action "13" with code 4 gives "1304", and
			// with 70 gives "1370". Codes of 100 or more are not padded, so 100 gives "13100".
			errCode = actionCode + (code < 10 ? "0" : "") + code;
			errDes = describe(code);
		}

		public void setErrCode(Action action, int code) {
			setErrCode(action.actionCode(), code);
		}

		public String getErrCode() {
			return errCode;
		}

		public String getErrDes() {
			return errDes;
		}

		private static String describe(int code) {
			switch (code) {
			case 0:
				return "成功";
			case 4:
				return "需要登录";
			case 10:
				return "操作失败";
			case 70:
				return "参数错误";
			case 89:
				return "页面无法识别";
			case 90:
				return "页面为空";
			case 91:
				return "配置文件错误";
			case 93:
			case 94:
				return "网络请求失败";
			case 96:
				return "网络不可用";
			default:
				return "未知错误";
			}
		}
	}
}
