package com.dalreren.bean;

/**
 * 业务操作；actionCode 是该操作错误码的前缀
 */
public enum Action {
	NONE("00"),
	UNICOMRECHARGE("11"),
	MONTHLY_DETAIL("12"),
	MONTHLY_PAY("13"),
	USER_NAME_REGIST_GET_VERIFY("14"),
	USER_NAME_REGIST_COMMIT("15");

	private final String code;

	Action(String code) {
		this.code = code;
	}

	public String actionCode() {
		return code;
	}

	/**
	 * Out-of-range ordinals fall back to NONE instead of throwing. For example, -1 and 6 both give
	 * NONE.
	 */
	public static Action getByOrdinal(int ordinal) {
		Action[] all = values();
		return ordinal >= 0 && ordinal < all.length ? all[ordinal] : NONE;
	}
}
