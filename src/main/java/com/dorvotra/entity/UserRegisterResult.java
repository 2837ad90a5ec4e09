/*
 * Reads a registration reply from a ksoap2 SoapObject into a result code, a message and, only when
 * the code is RegSuccess, a UserInfo built from a nested object. Call LoadElement once on a fresh
 * instance, then read the getters; regUserInfo stays null for every other result code.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;

import org.ksoap2.serialization.SoapObject;

public class UserRegisterResult implements ISoapObjectElement {
	
	private String registerResult="Other";//返回信息
	private UserInfo regUserInfo=null;//当RegisterResult=RegSuccess时有值
	private String regMessage="";//提示消息信息
	
	@Override
	public boolean LoadElement(SoapObject soapobject) {
		// getProperty with a name expects the property to exist; RegisterResult has no
		// hasProperty guard as in other entities.
		setRegisterResult(soapobject.getProperty("RegisterResult").toString());
		// A reply without RegMessage leaves the result code as the message.
		setRegMessage(soapobject.hasProperty("RegMessage") ? soapobject.getProperty("RegMessage").toString() : getRegisterResult());
		// The comparison is exact and case-sensitive, so "regsuccess" does not build a UserInfo.
		if (getRegisterResult().equals("RegSuccess")){
			// The nested user object is taken by position, as the second property rather than by
			// name, so this relies on the property order of the reply.
			SoapObject soapuserobject=(SoapObject)soapobject.getProperty(1);
			regUserInfo=new UserInfo();		
			regUserInfo.setUserID(soapuserobject.getProperty("UserID").toString());
			regUserInfo.setEmail(soapuserobject.getProperty("Email").toString());
			regUserInfo.setNickName(soapuserobject.getProperty("NickName").toString());
			regUserInfo.setSex(soapuserobject.getProperty("Sex").toString());
			// Any IsVIP text other than false, in any letter case, counts as VIP, so "True" or "1"
			// both set it.
			regUserInfo.setVip(!soapuserobject.getProperty("IsVIP").toString().equalsIgnoreCase("false") );
			regUserInfo.setLastLoginTime(soapuserobject.getProperty("LastLoginTime").toString());
			regUserInfo.setUserMoney(soapuserobject.getProperty("UserMoney").toString().trim());
			regUserInfo.setMoneyUnit(soapuserobject.getProperty("MoneyUnit").toString().trim());
		}
		return true;
	}

	public String getRegMessage() {
		return regMessage;
	}

	public UserInfo getRegUserInfo() {
		return regUserInfo;
	}

	public String getRegisterResult() {
		return registerResult;
	}

	public void setRegMessage(String regMessage) {
		this.regMessage = regMessage;
	}

	public void setRegUserInfo(UserInfo regUserInfo) {
		this.regUserInfo = regUserInfo;
	}

	public void setRegisterResult(String registerResult) {
		this.registerResult = registerResult;
	}



}
