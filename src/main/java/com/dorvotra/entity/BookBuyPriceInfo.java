/*
 * Price details for buying a book, read from a SOAP reply: the NeedBuy and IsBaoYue flags, the
 * price as text and a message, plus an optional IsToPay flag and a UserMoney integer that keep
 * their defaults when absent.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;
import com.dorvotra.utility.LeDuUtil;

import org.ksoap2.serialization.SoapObject;

/**
 * 书籍购买时的价格信息
 */
public class BookBuyPriceInfo implements ISoapObjectElement{
	private Boolean needbuy=false,
					isbaoyue=false;
	
	private String bookmoney="0"
					,buymessage="";
	
	private Boolean isToPay=false;
	
	private Integer userMoney=0;
	
	public String getBookmoney() {
		return bookmoney;
	}

	public String getBuymessage() {
		return buymessage;
	}

	public Boolean getIsToPay() {
		return isToPay;
	}
	
	 
	public Boolean getIsbaoyue() {
		return isbaoyue;
	}

	public Boolean getNeedbuy() {
		return needbuy;
	}
	
	public Integer getUserMoney() {
		return userMoney;
	}
	
	public void setBookmoney(String bookmoney) {
		this.bookmoney = bookmoney;
	}

	public void setBuymessage(String buymessage) {
		this.buymessage = buymessage;
	}

	public void setIsToPay(Boolean isToPay) {
		this.isToPay = isToPay;
	}

	public void setIsbaoyue(Boolean isbaoyue) {
		this.isbaoyue = isbaoyue;
	}

	public void setNeedbuy(Boolean needbuy) {
		this.needbuy = needbuy;
	}

	public void setUserMoney(Integer userMoney) {
		this.userMoney = userMoney;
	}

	@Override
	public boolean LoadElement(SoapObject soapObject) {
		// NeedBuy, IsBaoYue, BookMoney and BuyMessage are read without a presence check, unlike
		// IsToPay and UserMoney, so a reply lacking any of them makes this method fail with an
		// exception.
		setNeedbuy(LeDuUtil.getBoolValue(soapObject.getProperty("NeedBuy").toString(),false));
		setIsbaoyue(LeDuUtil.getBoolValue(soapObject.getProperty("IsBaoYue").toString(),false));
		setBookmoney(soapObject.getProperty("BookMoney").toString());
		setBuymessage(soapObject.getProperty("BuyMessage").toString());
		if(soapObject.hasProperty("IsToPay"))
			setIsToPay(LeDuUtil.getBoolValue(soapObject.getProperty("IsToPay").toString(),false));
		if(soapObject.hasProperty("UserMoney"))
			setUserMoney(Integer.parseInt(soapObject.getProperty("UserMoney").toString()));
		// Returns false even when every field loads, so callers cannot use the result to detect
		// success.
		return false;
	}
}
