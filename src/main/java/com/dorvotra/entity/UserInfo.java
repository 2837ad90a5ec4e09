/*
 * Holds a user's profile, balance, subscription and phone-binding state as loaded from a ksoap2
 * SoapObject. The award, recommendation and registration-message fields are never touched by
 * LoadElement and are set separately through their setters. UserLoginResult builds one of these
 * and treats a userID still equal to "0" as no user, so that default matters. The core properties
 * are read unconditionally, while the later ones are applied only when present.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;
import com.dorvotra.utility.LeDuUtil;

import org.ksoap2.serialization.SoapObject;

public class UserInfo implements ISoapObjectElement {
	// User Info Element
	private String userID = "0";
	private String email;
	private String nickName;
	private String sex;
	private boolean isVip;
	private String lastLoginTime;
	private String userMoney;
	private String moneyUnit;
	private String pwd = "";
	private boolean isOnlyIMEIInfo = false;
	private Integer lastPayType = 0;
	private boolean hasBaoYue = false;
	/**
	 * Kept as raw text; LoadElement replaces it only when BaoYueEndTime is present.
	 */
	private String baoYueEndTime = "2014-1-1 0:00:00";

	private UserAward userAwardInfo = null;
	private BookShelfTopRecom userRecom = null;
	/**
	 * Phone binding defaults to true and the bind-in-progress flag to false, but the loader passes
	 * true as the getBoolValue default for both, so an unreadable IsDoBindPhone becomes true.
	 */
	private Boolean hasBindPhone = true;
	private Boolean isDoBindPhone = false;

	// Other shared info
	private String regMessage;

	/**
	 * Each constant carries an int code from 0 to 2 in declaration order.
	 */
	public enum RegisterResult {
		EmailExist(0), NickNameExist(1), Other(2);

		final int nativeInt;

		RegisterResult(int _nativeInt) {
			this.nativeInt = _nativeInt;
		}
	}

	public boolean LoadElement(SoapObject soapObject) {
		// UserID through IsOnlyIMEIInfo are required. getProperty throws on a missing name and
		// nothing here catches it, so the caller sees the exception and the fields read before it
		// stay set.
		setUserID(soapObject.getProperty("UserID").toString());
		setEmail(soapObject.getProperty("Email").toString());
		// ksoap2 prints an empty element as anyType{}, so that text is turned into an empty
		// string. The password below gets the same treatment; the other text fields do not.
		if (this.email.equalsIgnoreCase("anyType{}")) {
			this.email = "";
		}
		setNickName(soapObject.getProperty("NickName").toString());
		setSex(soapObject.getProperty("Sex").toString());
		// Any value other than a case-insensitive false becomes true, including an empty one:
		// "False" gives false, while "0" gives true.
		setVip(soapObject.getProperty("IsVIP").toString().equalsIgnoreCase("false") ? false : true);
		setLastLoginTime(soapObject.getProperty("LastLoginTime").toString());
		// Balance and unit are trimmed; the other strings are stored untrimmed.
		setUserMoney(soapObject.getProperty("UserMoney").toString().trim());
		setMoneyUnit(soapObject.getProperty("MoneyUnit").toString().trim());

		setPwd(soapObject.getProperty("UserPass").toString());
		if (this.pwd.equalsIgnoreCase("anyType{}")) {
			this.pwd = "";
		}
		setOnlyIMEIInfo(soapObject.getProperty("IsOnlyIMEIInfo").toString().equalsIgnoreCase("false") ? false : true);
		if (soapObject.hasProperty("LastPayType")) {
			// Integer.parseInt throws NumberFormatException on non-numeric text such as anyType{},
			// which aborts the rest of the load.
			setLastPayType(Integer.parseInt(soapObject.getProperty("LastPayType").toString()));
		}
		if (soapObject.hasProperty("HasBaoYue")) {
			setHasBaoYue(soapObject.getProperty("HasBaoYue").toString().equalsIgnoreCase("false") ? false : true);
		}

		if (soapObject.hasProperty("BaoYueEndTime")) {
			setBaoYueEndTime(soapObject.getProperty("BaoYueEndTime").toString());
		}

		if (soapObject.hasProperty("HasBindPhone")) {
			setHasBindPhone(LeDuUtil.getBoolValue(soapObject.getProperty("HasBindPhone").toString(), true));
		}
		if (soapObject.hasProperty("IsDoBindPhone")) {
			setIsDoBindPhone(LeDuUtil.getBoolValue(soapObject.getProperty("IsDoBindPhone").toString(), true));
		}
		return true;
	}

	public String getBaoYueEndTime() {
		return baoYueEndTime;
	}

	public String getEmail() {
		return this.email;
	}

	public Boolean getHasBindPhone() {
		return this.hasBindPhone;
	}

	public Boolean getIsDoBindPhone() {
		return this.isDoBindPhone;
	}

	public String getLastLoginTime() {
		return this.lastLoginTime;
	}

	public Integer getLastPayType() {
		return this.lastPayType;
	}

	public String getMoneyUnit() {
		return this.moneyUnit;
	}

	public String getNickName() {
		return this.nickName;
	}

	public String getPwd() {
		return this.pwd;
	}

	public String getRegMessage() {
		return this.regMessage;
	}

	public String getSex() {
		return this.sex;
	}

	public UserAward getUserAwardInfo() {
		return this.userAwardInfo;
	}

	public String getUserID() {
		return this.userID;
	}

	public String getUserMoney() {
		return this.userMoney;
	}

	public BookShelfTopRecom getUserRecom() {
		return this.userRecom;
	}

	public boolean isHasBaoYue() {
		return hasBaoYue;
	}

	public boolean isOnlyIMEIInfo() {
		return isOnlyIMEIInfo;
	}

	public boolean isVip() {
		return isVip;
	}

	public void setBaoYueEndTime(String baoYueEndTime) {
		this.baoYueEndTime = baoYueEndTime;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setHasBaoYue(boolean hasBaoYue) {
		this.hasBaoYue = hasBaoYue;
	}

	public void setHasBindPhone(Boolean hasBindPhone) {
		this.hasBindPhone = hasBindPhone;
	}

	public void setIsDoBindPhone(Boolean isDoBindPhone) {
		this.isDoBindPhone = isDoBindPhone;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public void setLastPayType(Integer lastPayType) {
		this.lastPayType = lastPayType;
	}

	public void setMoneyUnit(String moneyUnit) {
		this.moneyUnit = moneyUnit;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOnlyIMEIInfo(boolean isOnlyIMEIInfo) {
		this.isOnlyIMEIInfo = isOnlyIMEIInfo;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setRegMessage(String regMessage) {
		this.regMessage = regMessage;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setUserAwardInfo(UserAward userAwardInfo) {
		this.userAwardInfo = userAwardInfo;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUserMoney(String userMoney) {
		this.userMoney = userMoney;
	}

	public void setUserRecom(BookShelfTopRecom userRecom) {
		this.userRecom = userRecom;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

}
