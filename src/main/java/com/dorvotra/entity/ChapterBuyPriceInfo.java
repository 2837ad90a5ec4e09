/*
 * Holds the price quote for buying chapters. LoadElement copies the flags and message from a SOAP
 * reply, rebuilds the discount list from its DiscountList children, and fills IsToPay and
 * UserMoney only when the reply includes them. DiscountInfo holds one discount entry, with
 * defaults that stay in place until LoadElement overwrites all three fields.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;
import com.dorvotra.utility.LeDuUtil;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ChapterBuyPriceInfo implements ISoapObjectElement {
	/**
	 * Inner (non-static) class, so instances need an enclosing ChapterBuyPriceInfo. LoadElement
	 * creates them that way.
	 */
	public class DiscountInfo
	{
		private String name="订阅后10章";
		private int discount=95;
		private int discountType=1;
		public int getDiscountType() {
			return discountType;
		}
		public void setDiscountType(int discountType) {
			this.discountType = discountType;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getDiscount() {
			return discount;
		}
		public void setDiscount(int discount) {
			this.discount = discount;
		}
	}
	private Boolean isBaoYue=false;
	private Boolean needbuy=false;
	private String buymessage="";
	private Boolean isToPay=false;
	private Integer userMoney=0;//剩余乐读币数
	private List<DiscountInfo> discountInfos=new ArrayList<DiscountInfo>();
	public ChapterBuyPriceInfo()
	{
		
	}
	public Boolean getIsBaoYue() {
		return isBaoYue;
	}
	public void setIsBaoYue(Boolean isBaoYue) {
		this.isBaoYue = isBaoYue;
	}
	public Boolean getNeedbuy() {
		return needbuy;
	}
	public void setNeedbuy(Boolean needbuy) {
		this.needbuy = needbuy;
	}
	public String getBuymessage() {
		return buymessage;
	}
	public void setBuymessage(String buymessage) {
		this.buymessage = buymessage;
	}
	public Boolean getIsToPay() {
		return isToPay;
	}
	public void setIsToPay(Boolean isToPay) {
		this.isToPay = isToPay;
	}
	public Integer getUserMoney() {
		return userMoney;
	}
	public void setUserMoney(Integer userMoney) {
		this.userMoney = userMoney;
	}
	public List<DiscountInfo> getDiscountInfos() {
		return discountInfos;
	}
	public void setDiscountInfos(List<DiscountInfo> discountInfos) {
		this.discountInfos = discountInfos;
	}
	@Override
	public boolean LoadElement(SoapObject bookSource) {
		// Trimming and lower-casing let " True " count as true. Any other text, including "1",
		// gives false.
		this.setIsBaoYue(bookSource.getProperty("IsBaoYue").toString().trim().toLowerCase().equals("true"));//IsBaoYue
		this.setNeedbuy(LeDuUtil.getBoolValue(bookSource.getProperty("NeedBuy").toString(),false));
		this.setBuymessage(bookSource.getProperty("BuyMessage").toString());
		// A fresh list replaces the old one, so loading twice does not append duplicates. A list
		// already returned by getDiscountInfos is left as it was.
		discountInfos=new ArrayList<DiscountInfo>();
		// DiscountList is required and cast straight to SoapObject. If Discount or DiscountType is
		// not numeric, parseInt throws partway and the new list keeps only the entries added
		// before it.
		SoapObject discountListSO = (SoapObject)bookSource.getProperty("DiscountList");
		for (int j = 0; j < discountListSO.getPropertyCount(); j++) {
			DiscountInfo discountinfo=new DiscountInfo();
			SoapObject fso=(SoapObject)discountListSO.getProperty(j);
			discountinfo.setName(fso.getProperty("Name").toString());
			discountinfo.setDiscount(Integer.parseInt(fso.getProperty("Discount").toString()));
			discountinfo.setDiscountType(Integer.parseInt(fso.getProperty("DiscountType").toString()));
			discountInfos.add(discountinfo);
		}
        // IsToPay and UserMoney are optional. When a property is absent, the field keeps its
        // earlier value, which starts as false and 0.
        if(bookSource.hasProperty("IsToPay"))
        	this.setIsToPay(LeDuUtil.getBoolValue(bookSource.getProperty("IsToPay").toString(),false));//IsToPay
        if(bookSource.hasProperty("UserMoney"))
        	this.setUserMoney(Integer.parseInt(bookSource.getProperty("UserMoney").toString()));
		return false;
	}
}
