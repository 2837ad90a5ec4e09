/*
 * Holds the outcome of a book purchase taken from a SOAP response. LoadElement fills in the result
 * code, the user's new balance, a message and an optional order number. BuySuccess then reads the
 * result code. Each field keeps its declared default until LoadElement sets it.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;

import org.ksoap2.serialization.SoapObject;

public class BookBuyResult implements ISoapObjectElement {
	
	private String buyResult = "Other";
	private int userNewMoney = 0;
	private String buyMessage = "未知错误";
	private String orderNO = "0";
	
	/**
	 * Both "success" and "alreadybuy" count as success, in any letter case. Any other code,
	 * including the default "Other", returns false.
	 */
	public boolean BuySuccess(){		
		if (buyResult.equalsIgnoreCase("success")||buyResult.equalsIgnoreCase("alreadybuy"))
			return true;
		else
			return false;
	}
	
	@Override
	public boolean LoadElement(SoapObject soapObject) {
		boolean result = true;
		try {
			setBuyResult(soapObject.getProperty("BookBuyResult").toString());
			setUserNewMoney(Integer.parseInt(soapObject.getProperty("UserMoney").toString()));
			setBuyMessage(soapObject.getProperty("BuyMessage").toString());
			// OrderNO may be absent from the response. In that case orderNO keeps its default "0".
			if (soapObject.hasProperty("OrderNO"))
				setOrderNO(soapObject.getProperty("OrderNO").toString());
		} catch (Exception e) {
			// A missing required property or a non-integer UserMoney ends up here. Setters that
			// already ran keep their values, so the object can be left partly loaded.
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public String getBuyMessage() {
		return buyMessage;
	}

	public String getBuyResult() {
		return buyResult;
	}
	
	public String getOrderNO() {
		return orderNO;
	}

	public int getUserNewMoney() {
		return userNewMoney;
	}

	public void setBuyMessage(String buyMessage) {
		this.buyMessage = buyMessage;
	}

	public void setBuyResult(String buyResult) {
		this.buyResult = buyResult;
	}
	
	public void setOrderNO(String orderNO) {
		this.orderNO = orderNO;
	}

	public void setUserNewMoney(int userNewMoney) {
		this.userNewMoney = userNewMoney;
	}

}
