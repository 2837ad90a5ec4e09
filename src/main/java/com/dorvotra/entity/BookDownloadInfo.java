/*
 * Carries the download terms for a book as taken from a SOAP object: buy type, ticket and money
 * amounts, a download parameter, a message and an optional nested book record. LoadElement copies
 * only the properties that are present, so any absent ones keep the defaults declared on the
 * fields. The nested record is parsed by BookInfo.LoadElement(SoapObject). The class is
 * Serializable.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class BookDownloadInfo implements ISoapObjectElement,Serializable {

	private static final long serialVersionUID = -8149565122484712820L;
	private String buyType = "topay";
	private Integer downTicket = 0;
	private Integer userMoney = 0;
	private Integer downMoney = 0;
	private Integer bookMoney = 0;
	private String downPara = "";
	private String downMessage = "";
	/**
	 * Stays null unless the response holds a DownBookInfo entry that casts to a SoapObject and
	 * parses without throwing.
	 */
	private BookInfo downBookInfo = null;
	
	@Override
	public boolean LoadElement(SoapObject soapObject) {
		// Each property is guarded only by hasProperty. The numeric ones go through
		// Integer.parseInt unchecked, so a non-integer value throws out of LoadElement and leaves
		// the later properties unread.
		if (soapObject.hasProperty("BuyType")) this.setBuyType(soapObject.getProperty("BuyType").toString());
		if (soapObject.hasProperty("DownTicket")) this.setDownTicket(Integer.parseInt(soapObject.getProperty("DownTicket").toString()));
		if (soapObject.hasProperty("UserMoney")) this.setUserMoney(Integer.parseInt(soapObject.getProperty("UserMoney").toString()));
		if (soapObject.hasProperty("DownMoney")) this.setDownMoney(Integer.parseInt(soapObject.getProperty("DownMoney").toString()));
		if (soapObject.hasProperty("BookMoney")) this.setBookMoney(Integer.parseInt(soapObject.getProperty("BookMoney").toString()));
		if (soapObject.hasProperty("DownPara")) this.setDownPara(soapObject.getProperty("DownPara").toString());
		if (soapObject.hasProperty("DownMessage")) this.setDownMessage(soapObject.getProperty("DownMessage").toString());
		// Any failure while reading the nested book is swallowed, whether a wrong property type or
		// an error inside BookInfo's parser. downBookInfo then keeps its earlier value.
		if (soapObject.hasProperty("DownBookInfo")){
			try {
				SoapObject downBook = (SoapObject) soapObject.getProperty("DownBookInfo");
				BookInfo book = new BookInfo();
				book.LoadElement(downBook);
				this.setDownBookInfo(book);
			}catch (Exception e){
			}
		}
		return false;
	}

	public Integer getBookMoney() {
		return bookMoney;
	}

	public String getBuyType() {
		return buyType;
	}
	
	public BookInfo getDownBookInfo() {
		return downBookInfo;
	}

	public String getDownMessage() {
		return downMessage;
	}

	public Integer getDownMoney() {
		return downMoney;
	}

	public String getDownPara() {
		return downPara;
	}

	public Integer getDownTicket() {
		return downTicket;
	}

	public Integer getUserMoney() {
		return userMoney;
	}

	public void setBookMoney(Integer bookMoney) {
		this.bookMoney = bookMoney;
	}

	public void setBuyType(String buyType) {
		this.buyType = buyType;
	}

	public void setDownBookInfo(BookInfo downBookInfo) {
		this.downBookInfo = downBookInfo;
	}

	public void setDownMessage(String downMessage) {
		this.downMessage = downMessage;
	}

	public void setDownMoney(Integer downMoney) {
		this.downMoney = downMoney;
	}

	public void setDownPara(String downPara) {
		this.downPara = downPara;
	}

	public void setDownTicket(Integer downTicket) {
		this.downTicket = downTicket;
	}

	public void setUserMoney(Integer userMoney) {
		this.userMoney = userMoney;
	}
}
