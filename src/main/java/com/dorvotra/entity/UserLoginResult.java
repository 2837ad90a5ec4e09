/*
 * Wraps a login reply: a result code, a message and a nested UserInfo. The UserInfo is kept only
 * when it loads and its user ID is not "0", and the result and message keep their defaults when
 * absent.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;

import org.ksoap2.serialization.SoapObject;

public class UserLoginResult implements ISoapObjectElement {
	private String LoginResult = "Other";
	private String LoginMessage = "未知错误，请稍后再试";
	private UserInfo LoginUserInfo = null;

	public boolean LoadElement(SoapObject soapObject) {
		if (soapObject.hasProperty("LoginResult")) setLoginResult(soapObject.getProperty("LoginResult").toString());
		if (soapObject.hasProperty("LoginMessage")) setLoginMessage(soapObject.getProperty("LoginMessage").toString());
		if (soapObject.hasProperty("LoginUserInfo")) {
			// A failed cast or a throw from UserInfo.LoadElement, such as one caused by a missing
			// required property, is swallowed. LoginUserInfo then stays unset, so callers need to
			// null-check it.
			try {
				SoapObject loginInfo = (SoapObject) soapObject.getProperty("LoginUserInfo");
				UserInfo loginUserInfo = new UserInfo();
				loginUserInfo.LoadElement(loginInfo);
				if (!loginUserInfo.getUserID().equalsIgnoreCase("0"))
					setLoginUserInfo(loginUserInfo);
			} catch (Exception ex) {
			}
		}
		return true;
	}

	public String getLoginMessage() {
		return this.LoginMessage;
	}

	public String getLoginResult() {
		return this.LoginResult;
	}

	public UserInfo getLoginUserInfo() {
		return this.LoginUserInfo;
	}

	public void setLoginMessage(String loginMessage) {
		this.LoginMessage = loginMessage;
	}

	public void setLoginResult(String loginResult) {
		this.LoginResult = loginResult;
	}

	public void setLoginUserInfo(UserInfo loginUserInfo) {
		this.LoginUserInfo = loginUserInfo;
	}
}
