/*
 * Holds default payment settings as three type/amount pairs: a general pair, an SMS pair and an
 * SMSCMCC pair. Every field starts with the same preset values. LoadElement overwrites only the
 * ones the SOAP reply provides. The class is Serializable, so a filled instance can be stored or
 * passed as a whole.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class DefaultPayInfo implements ISoapObjectElement,Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable after compatible field
	 * changes. Without it, Java derives an ID from the class shape.
	 */
	private static final long serialVersionUID = 5806631009188080778L;
	private Integer payType=1022;
	private Integer payMoney=8;
	private Integer SMSPayType=1022;
	private Integer SMSPayMoney=8;
	private Integer SMSCMCCPayType=1022;
	private Integer SMSCMCCPayMoney=8;
	public DefaultPayInfo(){
		
	}
	public Integer getPayType() {
		return payType;
	}
	public void setPayType(Integer payType) {
		this.payType = payType;
	}
	public Integer getPayMoney() {
		return payMoney;
	}
	public void setPayMoney(Integer payMoney) {
		this.payMoney = payMoney;
	}
	public Integer getSMSPayType() {
		return SMSPayType;
	}
	public void setSMSPayType(Integer sMSPayType) {
		SMSPayType = sMSPayType;
	}
	public Integer getSMSPayMoney() {
		return SMSPayMoney;
	}
	public void setSMSPayMoney(Integer sMSPayMoney) {
		SMSPayMoney = sMSPayMoney;
	}

	public Integer getSMSCMCCPayType() {
		return SMSCMCCPayType;
	}
	public void setSMSCMCCPayType(Integer sMSCMCCPayType) {
		SMSCMCCPayType = sMSCMCCPayType;
	}
	public Integer getSMSCMCCPayMoney() {
		return SMSCMCCPayMoney;
	}
	public void setSMSCMCCPayMoney(Integer sMSCMCCPayMoney) {
		SMSCMCCPayMoney = sMSCMCCPayMoney;
	}
	/**
	 * Each property is optional and parsed on its own. A reply with only PayMoney=10 yields
	 * payType 1022 and payMoney 10, with both SMS pairs left at 1022 and 8. A non-numeric value
	 * makes parseInt throw, leaving earlier fields updated and later ones unchanged.
	 */
	@Override
	public boolean LoadElement(SoapObject bookSource) {
		if(bookSource.hasProperty("PayType"))
			this.setPayType(Integer.parseInt(bookSource.getProperty("PayType").toString()));
		if(bookSource.hasProperty("PayMoney"))
			this.setPayMoney(Integer.parseInt(bookSource.getProperty("PayMoney").toString()));
		
		if(bookSource.hasProperty("SMSPayType"))
			this.setSMSPayType(Integer.parseInt(bookSource.getProperty("SMSPayType").toString()));
		if(bookSource.hasProperty("SMSPayMoney"))
			this.setSMSPayMoney(Integer.parseInt(bookSource.getProperty("SMSPayMoney").toString()));

		if(bookSource.hasProperty("SMSCMCCPayType"))
			this.setSMSCMCCPayType(Integer.parseInt(bookSource.getProperty("SMSCMCCPayType").toString()));
		if(bookSource.hasProperty("SMSCMCCPayMoney"))
			this.setSMSCMCCPayMoney(Integer.parseInt(bookSource.getProperty("SMSCMCCPayMoney").toString()));
		return false;
	}
}
