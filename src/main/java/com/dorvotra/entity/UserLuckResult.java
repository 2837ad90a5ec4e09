/*
 * Holds the outcome of one lottery draw, read from a ksoap2 SoapObject. It has a ticket count, a
 * result type and message, the prize's index, name and intro, and an optional BookInfo. The text
 * fields default to placeholder strings and the type to Other until loaded.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class UserLuckResult implements Serializable,ISoapObjectElement{

	private static final long serialVersionUID = -22797170616304506L;
	
	/**
	 * 乐读票数量
	 */
	private int userLuckTicket = 0;
	
	/**
	 * 结果类型
	 */
	private String resultType = "Other";
	
	/**
	 * 结果消息
	 */
	private String resultMessage = "无";

	/**
	 * 抽奖索引
	 */
	private int LuckItemIndex = 0;
	
	/**
	 * 奖品名称
	 */
	private String LuckItemName = "无";
	
	/**
	 * 奖品简介
	 */
	private String LuckItemIntro = "无";
	
	/**
	 * 奖品图书信息
	 */
	private BookInfo LuckBookInfo = null;
	
	
	@Override
	public boolean LoadElement(SoapObject soapObject) {
		// The six scalar properties are required and read in order, so a missing one, or
		// non-numeric UserLuckTicket or LuckItemIndex text, throws out of the method. Earlier
		// fields stay updated: a bad LuckItemIndex leaves the ticket count, type and message set,
		// but the name and intro unchanged.
		setUserLuckTicket(Integer.parseInt(soapObject.getProperty("UserLuckTicket").toString()));
		setResultType(soapObject.getProperty("ResultType").toString());
		setResultMessage(soapObject.getProperty("ResultMessage").toString());
		setLuckItemIndex(Integer.parseInt(soapObject.getProperty("LuckItemIndex").toString()));
		setLuckItemName(soapObject.getProperty("LuckItemName").toString());
		setLuckItemIntro(soapObject.getProperty("LuckItemIntro").toString());
		// The cast sits outside the try, so a LuckBookInfo that is not a SoapObject throws to the
		// caller, while a failure inside BookInfo.LoadElement resets the book to null.
		if (soapObject.hasProperty("LuckBookInfo")) {
			SoapObject book = (SoapObject) soapObject.getProperty("LuckBookInfo");
			try {
				LuckBookInfo = new BookInfo();
				LuckBookInfo.LoadElement(book);
			} catch (Exception e) {
				LuckBookInfo = null;
			}
		}
		// Returns false on every path that reaches the end.
		return false;
	}

	public BookInfo getLuckBookInfo() {
		return LuckBookInfo;
	}

	public int getLuckItemIndex() {
		return LuckItemIndex;
	}

	public String getLuckItemIntro() {
		return LuckItemIntro;
	}

	public String getLuckItemName() {
		return LuckItemName;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public String getResultType() {
		return resultType;
	}

	public int getUserLuckTicket() {
		return userLuckTicket;
	}

	public void setLuckBookInfo(BookInfo luckBookInfo) {
		LuckBookInfo = luckBookInfo;
	}

	public void setLuckItemIndex(int luckItemIndex) {
		LuckItemIndex = luckItemIndex;
	}

	public void setLuckItemIntro(String luckItemIntro) {
		LuckItemIntro = luckItemIntro;
	}

	public void setLuckItemName(String luckItemName) {
		LuckItemName = luckItemName;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public void setResultType(String resultType) {
		this.resultType = resultType;
	}

	public void setUserLuckTicket(int userLuckTicket) {
		this.userLuckTicket = userLuckTicket;
	}

}
