/*
 * Carries ten string fields of a payment order, all loaded from one ksoap2 SoapObject by
 * LoadElement and read back through plain getters. Each field starts as an empty string.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;

import org.ksoap2.serialization.SoapObject;

public class UnicomReadPayInfo implements ISoapObjectElement {

	private String cPID = "";
	private String appID = "";
	private String myID = "";
	private String serviceID = "";
	private String productID = "";
	private String payCode = "";
	private String orderNO = "";
	private String sendNO = "";
	private String key = "";
	private String message = "";

	public boolean LoadElement(SoapObject obj) {
		// Properties are read without a presence check, so the first missing key throws and the
		// exception is swallowed. Every later field keeps its prior value: if ProductID is absent,
		// AppID, CPID, MyID, OrderNO and PayCode are set, but SendNO, ServiceID, Key and Message
		// are not.
		try {
			setAppID(obj.getProperty("AppID").toString());
			setcPID(obj.getProperty("CPID").toString());
			setMyID(obj.getProperty("MyID").toString());
			setOrderNO(obj.getProperty("OrderNO").toString());
			setPayCode(obj.getProperty("PayCode").toString());
			setProductID(obj.getProperty("ProductID").toString());
			setSendNO(obj.getProperty("SendNO").toString());
			setServiceID(obj.getProperty("ServiceID").toString());
			setKey(obj.getProperty("Key").toString());
			setMessage(obj.getProperty("Message").toString());
		} catch (Exception ex) {
		}
		// The result is true whether or not every property was read, so it cannot tell a full load
		// from a partial one.
		return true;
	}

	public String getAppID() {
		return appID;
	}

	public String getKey() {
		return key;
	}

	public String getMessage() {
		return message;
	}

	public String getMyID() {
		return myID;
	}

	public String getOrderNO() {
		return orderNO;
	}

	public String getPayCode() {
		return payCode;
	}

	public String getProductID() {
		return productID;
	}

	public String getSendNO() {
		return sendNO;
	}

	public String getServiceID() {
		return serviceID;
	}

	public String getcPID() {
		return cPID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMyID(String myID) {
		this.myID = myID;
	}

	public void setOrderNO(String orderNO) {
		this.orderNO = orderNO;
	}

	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public void setSendNO(String sendNO) {
		this.sendNO = sendNO;
	}

	public void setServiceID(String serviceID) {
		this.serviceID = serviceID;
	}

	public void setcPID(String cPID) {
		this.cPID = cPID;
	}
	
}
