/*
 * Holds the gift and payment options of a pay request, as read from a ksoap2 SoapObject reply.
 * Each field starts from a default, and LoadElement overwrites a field only when the reply carries
 * the matching property. Callers create the object, call LoadElement once with the reply, then
 * read the values through the getters.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;
import com.dorvotra.utility.LeDuUtil;

import org.ksoap2.serialization.SoapObject;

public class UserPayGiftInfo implements ISoapObjectElement {
	/**
	 * Each default here stays in place when the reply omits the property, so a reply with no
	 * PayMoney still reports 10.
	 */
	private String giftType="none";//GiftType:礼品类型
	private String giftmessage="无";//GiftMessage:显示信息
	private Integer directPayType=0;//DirectPayType:直接支付方式
	private boolean NeedTwoSubmitTopay=false;//NeedTwoSubmitToPay:是否需要二次支付
	private Integer payMoney=10;//PayMoney:支付金额
	private Integer specialPayType=0;//SpecialPayType:特殊的支付方式
	private String plusPara="";//扩展参数
	
	@Override
	public boolean LoadElement(SoapObject soapObject) {
		
		if (soapObject.hasProperty("GiftType")){
			setGiftType(soapObject.getProperty("GiftType").toString());
		}
		
		if (soapObject.hasProperty("GiftMessage")){
			setGiftmessage(soapObject.getProperty("GiftMessage").toString());
		}
		
		if (soapObject.hasProperty("DirectPayType")){		
			// The numeric properties are parsed with Integer.parseInt, so a present but
			// non-numeric value such as "abc" throws NumberFormatException out of LoadElement and
			// leaves every later field at its default.
			setDirectPayType(Integer.parseInt(soapObject.getProperty("DirectPayType").toString()));
		}
		
		if (soapObject.hasProperty("NeedTwoSubmitToPay")){	
			// NeedTwoSubmitToPay goes through LeDuUtil.getBoolValue, with false passed as the
			// fallback value.
			setNeedTwoSubmitTopay(LeDuUtil.getBoolValue(soapObject.getProperty("NeedTwoSubmitToPay").toString(), false));
		}
		
		if (soapObject.hasProperty("PayMoney")){
			setPayMoney(Integer.parseInt(soapObject.getProperty("PayMoney").toString()));
		}
		
		if (soapObject.hasProperty("SpecialPayType")){
			setSpecialPayType(Integer.parseInt( soapObject.getProperty("SpecialPayType").toString()));
		}
		
		// PlusPara alone is checked with LeDuUtil.CheckSoapValid instead of hasProperty before it
		// is read.
		if (LeDuUtil.CheckSoapValid(soapObject, "PlusPara")){
			setPlusPara(soapObject.getProperty("PlusPara").toString());
		}
		return false;
	}

	public Integer getDirectPayType() {
		return directPayType;
	}

	public String getGiftType() {
		return giftType;
	}

	public String getGiftmessage() {
		return giftmessage;
	}

	public Integer getPayMoney() {
		return payMoney;
	}

	public String getPlusPara() {
		return plusPara;
	}

	public Integer getSpecialPayType() {
		return specialPayType;
	}

	public boolean isNeedTwoSubmitTopay() {
		return NeedTwoSubmitTopay;
	}

	public void setDirectPayType(Integer directPayType) {
		this.directPayType = directPayType;
	}

	public void setGiftType(String giftType) {
		this.giftType = giftType;
	}

	public void setGiftmessage(String giftmessage) {
		this.giftmessage = giftmessage;
	}

	public void setNeedTwoSubmitTopay(boolean needTwoSubmitTopay) {
		NeedTwoSubmitTopay = needTwoSubmitTopay;
	}

	public void setPayMoney(Integer payMoney) {
		this.payMoney = payMoney;
	}

	public void setPlusPara(String plusPara) {
		this.plusPara = plusPara;
	}

	public void setSpecialPayType(Integer specialPayType) {
		this.specialPayType = specialPayType;
	}

}
