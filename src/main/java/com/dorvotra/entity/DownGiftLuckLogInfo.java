/*
 * Holds one entry of the shake-reward log: its time, its message and whether the reward has been
 * taken. It is filled from a ksoap2 SoapObject, one child per entry, and is used by
 * DownGiftLuckInfo.LoadElement. Each property is copied only when LeDuUtil.CheckSoapValid accepts
 * it.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;
import com.dorvotra.utility.LeDuUtil;

import org.ksoap2.serialization.SoapObject;

/**
 * 
 *摇钱的日志
 * 
 */
public class DownGiftLuckLogInfo implements ISoapObjectElement
{
	//摇钱日志时间 
	private String logTime = "";
	//摇钱的信息日志
	private String logMessage = "";
	//是否已经提取
	private Boolean HasTiQu = false;
	@Override
	public boolean LoadElement(SoapObject soapObject)
	{
		if(LeDuUtil.CheckSoapValid(soapObject, "LogTime"))
		{
			setLogTime(soapObject.getProperty("LogTime").toString());
		}
		if(LeDuUtil.CheckSoapValid(soapObject, "LogMessage"))
		{
			setLogMessage(soapObject.getProperty("LogMessage").toString());
		}
		if(LeDuUtil.CheckSoapValid(soapObject, "HasTiQu"))
		{
			// The property is turned into a string and converted by LeDuUtil.getBoolValue, with
			// false passed as its second argument.
			setHasTiQu(LeDuUtil.getBoolValue(soapObject.getProperty("HasTiQu").toString(),false));
		}
		return false;
	}
	public Boolean getHasTiQu()
	{
		return HasTiQu;
	}
	public String getLogMessage()
	{
		return logMessage;
	}
	public String getLogTime()
	{
		return logTime;
	}
	public void setHasTiQu(Boolean hasTiQu)
	{
		HasTiQu = hasTiQu;
	}
	public void setLogMessage(String logMessage)
	{
		this.logMessage = logMessage;
	}
	public void setLogTime(String logTime)
	{
		this.logTime = logTime;
	}
}
