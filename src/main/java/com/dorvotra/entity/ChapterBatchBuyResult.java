/*
 * Holds the result of a batch chapter purchase. LoadElement fills the result code, message and
 * remaining balance from a SOAP reply, and isSuccess reads the code.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;

import org.ksoap2.serialization.SoapObject;

public class ChapterBatchBuyResult implements ISoapObjectElement {
	private String result="";		//操作结果
	private String buyMessage="";	//操作信息描述
	private Integer userMoney=0;		//用户剩余乐读币数
	public ChapterBatchBuyResult(){
		
	}

	/**
	 * Three codes count as success, matched ignoring case, so "AlreadyBuy" gives true. If
	 * setResult stored null, the call throws; the catch turns that into false.
	 */
	public Boolean isSuccess(){
		try {
			if(result.equalsIgnoreCase("success")||result.equalsIgnoreCase("notneedbuy")||result.equalsIgnoreCase("alreadybuy"))
				return true;
		} catch (Exception e) {}
		return false;
	}
	
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getBuyMessage() {
		return buyMessage;
	}
	public void setBuyMessage(String buyMessage) {
		this.buyMessage = buyMessage;
	}
	public Integer getUserMoney() {
		return userMoney;
	}
	public void setUserMoney(Integer userMoney) {
		this.userMoney = userMoney;
	}

	@Override
	public boolean LoadElement(SoapObject bookSource) {
		// All three properties are read without a hasProperty check. A non-numeric UserMoney makes
		// parseInt throw after Result and BuyMessage are already set.
		this.setResult(bookSource.getProperty("Result").toString());
		this.setBuyMessage(bookSource.getProperty("BuyMessage").toString());
		this.setUserMoney(Integer.parseInt(bookSource.getProperty("UserMoney").toString()));
		return false;
	}
}
