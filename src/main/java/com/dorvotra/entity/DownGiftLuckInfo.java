/*
 * Holds the state of a shake (摇一摇) reward: balances, remaining chances, this and the next shake
 * time, the phone number, this round's results and a log of past wins, all filled from a ksoap2
 * SoapObject. LoadElement copies each scalar property only when LeDuUtil.CheckSoapValid accepts
 * it, so a property it rejects keeps its field's initial value. The LuckResult and LuckLog
 * children are read as nested SoapObjects. Each log child is handed to
 * DownGiftLuckLogInfo.LoadElement, and the resulting objects are collected in order.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;
import com.dorvotra.utility.LeDuUtil;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 
 *摇一摇的领取情况
 * 
 */
public class DownGiftLuckInfo implements ISoapObjectElement
{
	//话费余额
	private String huaFei = "0";
	//累计话费
	private String huaFeiSum = "0";
	//摇一摇机会
	private String ticketCount = "0";
	//领取话费的手机号码 
	private String userPhone = "";  
	//本次摇中时间
	private String thisLuckTime = "2015-01-01 10:00:00";  
	//再次摇的时间  
	private String nextLuckTime = "2015-01-01 10:00:00";
	//本次摇过的结果
	private List<String> luckResult = new ArrayList<String>();
	//摇钱获得的日志
	private List<DownGiftLuckLogInfo> luckLog = new ArrayList<DownGiftLuckLogInfo>();
	@Override
	public boolean LoadElement(SoapObject soapObject) {
		try {
			if(LeDuUtil.CheckSoapValid(soapObject, "HuaFei"))
			{
				setHuaFei(soapObject.getProperty("HuaFei").toString());
			}
			if(LeDuUtil.CheckSoapValid(soapObject, "HuaFeiSum"))
			{
				setHuaFeiSum(soapObject.getProperty("HuaFeiSum").toString());
			}
			if(LeDuUtil.CheckSoapValid(soapObject, "TicketCount"))
			{
				setTicketCount(soapObject.getProperty("TicketCount").toString());
			}
			if(LeDuUtil.CheckSoapValid(soapObject, "ThisLuckTime"))
			{
				setThisLuckTime(soapObject.getProperty("ThisLuckTime").toString());
			}
			if(LeDuUtil.CheckSoapValid(soapObject, "NextLuckTime"))
			{
				setNextLuckTime(soapObject.getProperty("NextLuckTime").toString());
			}
			if(LeDuUtil.CheckSoapValid(soapObject, "UserPhone"))
			{
				setUserPhone(soapObject.getProperty("UserPhone").toString());
			}
			//解析本次的结果
			if(soapObject.hasProperty("LuckResult"))
			{
				// LuckResult is checked with hasProperty alone, and the cast assumes the child is
				// a SoapObject; if it is not, the ClassCastException goes to the catch and LuckLog
				// is never read.
				SoapObject luckResultSoap = (SoapObject) soapObject.getProperty("LuckResult");
				Integer tempInt = luckResultSoap.getPropertyCount();
				// A new list replaces the old one only when the reply has LuckResult, so a list
				// given to setLuckResult survives a reply without it but not one with it.
				luckResult = new ArrayList<String>();
				for(Integer i = 0;i<tempInt;i++)
				{
					// Children are read by index, so the list keeps the reply's order. For
					// example, three children give three strings at positions 0, 1 and 2.
					luckResult.add(luckResultSoap.getProperty(i).toString());
				}
			}
			//解析摇钱日志
			if(soapObject.hasProperty("LuckLog"))
			{
				SoapObject luckLogSoap = (SoapObject) soapObject.getProperty("LuckLog");
				Integer tempInt = luckLogSoap.getPropertyCount();
				luckLog = new ArrayList<DownGiftLuckLogInfo>();
				for(Integer i = 0;i<tempInt;i++)
				{
					DownGiftLuckLogInfo downGiftLuckLogInfo = new DownGiftLuckLogInfo();
					// The boolean from the nested LoadElement is not checked, so each entry is
					// appended whatever that call returns.
					downGiftLuckLogInfo.LoadElement((SoapObject) luckLogSoap.getProperty(i));
					luckLog.add(downGiftLuckLogInfo);
				}
			}
		} catch (Exception e) {
			
		}
		return true;
	}
	public String getHuaFei()
	{
		return huaFei;
	}
	public String getHuaFeiSum()
	{
		return huaFeiSum;
	}
	public List<DownGiftLuckLogInfo> getLuckLog()
	{
		// Returns the field itself rather than a copy, so changes a caller makes to the list show
		// up in this object.
		return luckLog;
	}
	public List<String> getLuckResult()
	{
		return luckResult;
	}
	public String getNextLuckTime()
	{
		return nextLuckTime;
	}
	public String getThisLuckTime()
	{
		return thisLuckTime;
	}
	public String getTicketCount()
	{
		return ticketCount;
	}
	public String getUserPhone()
	{
		return userPhone;
	}
	public void setHuaFei(String huaFei)
	{
		this.huaFei = huaFei;
	}
	public void setHuaFeiSum(String huaFeiSum)
	{
		this.huaFeiSum = huaFeiSum;
	}
	public void setLuckLog(List<DownGiftLuckLogInfo> luckLog)
	{
		this.luckLog = luckLog;
	}
	public void setLuckResult(List<String> luckResult)
	{
		this.luckResult = luckResult;
	}
	public void setNextLuckTime(String nextLuckTime)
	{
		this.nextLuckTime = nextLuckTime;
	}
	public void setThisLuckTime(String thisLuckTime)
	{
		this.thisLuckTime = thisLuckTime;
	}
	public void setTicketCount(String ticketCount)
	{
		this.ticketCount = ticketCount;
	}
	public void setUserPhone(String userPhone)
	{
		this.userPhone = userPhone;
	}
}
