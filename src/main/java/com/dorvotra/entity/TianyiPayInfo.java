/*
 * Holds the fields of a payment order, read from a ksoap2 SoapObject: app ID, order number, send
 * number, pay order and SMS message text. Each field starts as an empty string and is overwritten
 * only when LeDuUtil.CheckSoapValid accepts its property.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;
import com.dorvotra.utility.LeDuUtil;

import org.ksoap2.serialization.SoapObject;

public class TianyiPayInfo implements ISoapObjectElement {
	private String appID = "";
	private String orderNO = "";
	private String sendNO = "";
	private String payOrder = "";
	private String smsMessage = "";
	
	public boolean LoadElement(SoapObject soapObject) {
		// Returns true once all five checks have run and false if any read throws; fields set
		// before the exception keep their new values.
		boolean result = false;
		try {
			// Each property is checked on its own, so a missing or rejected key leaves only that
			// field as it was instead of failing the whole load.
			if (LeDuUtil.CheckSoapValid(soapObject, "AppID")) setAppID(soapObject.getProperty("AppID").toString());
			if (LeDuUtil.CheckSoapValid(soapObject, "OrderNO")) setOrderNO(soapObject.getProperty("OrderNO").toString());
			if (LeDuUtil.CheckSoapValid(soapObject, "PayOrder")) setPayOrder(soapObject.getProperty("PayOrder").toString());
			if (LeDuUtil.CheckSoapValid(soapObject, "SendNO")) setSendNO(soapObject.getProperty("SendNO").toString());
			if (LeDuUtil.CheckSoapValid(soapObject, "SMSMessage")) setSmsMessage(soapObject.getProperty("SMSMessage").toString());
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	public String getAppID() {
		return appID;
	}

	public String getOrderNO() {
		return orderNO;
	}

	public String getPayOrder() {
		return payOrder;
	}

	public String getSendNO() {
		return sendNO;
	}

	public String getSmsMessage() {
		return smsMessage;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setOrderNO(String orderNO) {
		this.orderNO = orderNO;
	}

	public void setPayOrder(String payOrder) {
		this.payOrder = payOrder;
	}

	public void setSendNO(String sendNO) {
		this.sendNO = sendNO;
	}

	public void setSmsMessage(String smsMessage) {
		this.smsMessage = smsMessage;
	}

}
