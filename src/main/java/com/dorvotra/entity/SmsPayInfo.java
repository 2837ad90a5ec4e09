/*
 * Holds an SMS payment order: trade number, pay type, amount, message, send number and a
 * direct-send flag. The constructor sets defaults, and LoadElement overwrites only the properties
 * present in the SOAP object. A parse failure is caught and reported as false.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;
import com.dorvotra.utility.LeDuUtil;

import org.ksoap2.serialization.SoapObject;

public class SmsPayInfo implements ISoapObjectElement {
	private String tradeno;
	private Integer paytype;
	private Integer paymoney;
	private String message;
	private Boolean isdirectsend;
	private String sendno;

	/**
	 * Defaults apply when a property is absent: empty strings, pay type 1015, amount 10 and direct
	 * send false.
	 */
	public SmsPayInfo(){
		 tradeno="";
		 paytype=1015;
		 paymoney=10;
		 isdirectsend=false;
		 sendno="";
		 message="";
	}
	
	public Boolean getIsdirectsend() {
		return isdirectsend;
	}
	public String getMessage() {
		return message;
	}
	public Integer getPaymoney() {
		return paymoney;
	}
	public Integer getPaytype() {
		return paytype;
	}
	public String getSendno() {
		return sendno;
	}
	public String getTradeno() {
		return tradeno;
	}
	public void setIsdirectsend(Boolean isdirectsend) {
		this.isdirectsend = isdirectsend;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setPaymoney(Integer paymoney) {
		this.paymoney = paymoney;
	}
	public void setPaytype(Integer paytype) {
		this.paytype = paytype;
	}
	public void setSendno(String sendno) {
		this.sendno = sendno;
	}
	public void setTradeno(String tradeno) {
		this.tradeno = tradeno;
	}

	/**
	 * Properties are applied in order, and the first exception stops the rest. For example, a
	 * non-numeric PayType leaves the trade number already set, leaves send number, message, amount
	 * and the flag at their previous values, and returns false. An unparsable IsDirectSend maps to
	 * true through the fallback passed to getBoolValue, while the field's own default is false.
	 */
	@Override
	public boolean LoadElement(SoapObject soap) {
		boolean bret=true;
		try {
			if(soap.hasProperty("OrderNO"))
				this.setTradeno(soap.getProperty("OrderNO").toString());
			if(soap.hasProperty("PayType"))
				this.setPaytype(Integer.parseInt(soap.getProperty("PayType").toString()));
			if(soap.hasProperty("SendNO"))
			    this.setSendno(soap.getProperty("SendNO").toString());
			if(soap.hasProperty("Message"))
			    this.setMessage(soap.getProperty("Message").toString());
			if(soap.hasProperty("PayMoney"))
				this.setPaymoney(Integer.parseInt(soap.getProperty("PayMoney").toString()));
			if(soap.hasProperty("IsDirectSend"))
				this.setIsdirectsend(LeDuUtil.getBoolValue(soap.getProperty("IsDirectSend").toString(), true));
		} catch (Exception e) {
			bret=false;
		}
		
		return bret;
	}

}
