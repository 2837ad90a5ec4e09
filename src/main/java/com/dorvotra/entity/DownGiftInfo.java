/*
 * Holds the download-gift summary shown to the user: an alarm text, several counters, a next-time
 * value and a list of apps. LoadElement copies each scalar only when LeDuUtil.CheckSoapValid
 * accepts that property. It then turns every child of AppList into an AppItemInfo through that
 * class's own LoadElement.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;
import com.dorvotra.utility.LeDuUtil;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class DownGiftInfo implements ISoapObjectElement {
	private String topAlarmInfo = "";
	/**
	 * The counters are kept as strings, copied as-is from the reply, and start at "0" so they can
	 * be shown before any load.
	 */
	private String changDuDayCount = "0";
	private String huaFeiSum = "0";
	private String ticketCount = "0";
	private String nextLuckTime = "";
	private List<AppItemInfo> appList=new ArrayList<AppItemInfo>();
	public DownGiftInfo(){
		
	}
	public List<AppItemInfo> getAppList() {
		return appList;
	}
	public void setAppList(List<AppItemInfo> appList) {
		this.appList = appList;
	}
	public String getTopAlarmInfo() {
		return topAlarmInfo;
	}
	public void setTopAlarmInfo(String topAlarmInfo) {
		this.topAlarmInfo = topAlarmInfo;
	}
	public String getChangDuDayCount() {
		return changDuDayCount;
	}
	public void setChangDuDayCount(String changDuDayCount) {
		this.changDuDayCount = changDuDayCount;
	}
	public String getHuaFeiSum() {
		return huaFeiSum;
	}
	public void setHuaFeiSum(String huaFeiSum) {
		this.huaFeiSum = huaFeiSum;
	}
	public String getTicketCount() {
		return ticketCount;
	}
	public void setTicketCount(String ticketCount) {
		this.ticketCount = ticketCount;
	}
	public String getNextLuckTime() {
		return nextLuckTime;
	}
	public void setNextLuckTime(String nextLuckTime) {
		this.nextLuckTime = nextLuckTime;
	}
	@Override
	public boolean LoadElement(SoapObject bookSource) {
		if(LeDuUtil.CheckSoapValid(bookSource, "TopAlarmInfo"))
			this.setTopAlarmInfo(bookSource.getProperty("TopAlarmInfo").toString());
		if(LeDuUtil.CheckSoapValid(bookSource, "ChangDuDayCount"))
			this.setChangDuDayCount(bookSource.getProperty("ChangDuDayCount").toString());
		if(LeDuUtil.CheckSoapValid(bookSource, "HuaFeiSum"))
			this.setHuaFeiSum(bookSource.getProperty("HuaFeiSum").toString());
		// The source property is TicketNum, not TicketCount.
		if(LeDuUtil.CheckSoapValid(bookSource, "TicketNum"))
			this.setTicketCount(bookSource.getProperty("TicketNum").toString());
		if(LeDuUtil.CheckSoapValid(bookSource, "NextLuckTime"))
			this.setNextLuckTime(bookSource.getProperty("NextLuckTime").toString());
		// New items are appended to appList without clearing it first, so loading twice lists each
		// app twice. The result of each item's LoadElement is ignored.
		if(bookSource.hasProperty("AppList")){
			SoapObject appobjects = (SoapObject) bookSource.getProperty("AppList");
			for (int i = 0; i < appobjects.getPropertyCount(); i++) {
				SoapObject source = (SoapObject) appobjects.getProperty(i);
				AppItemInfo appItem=new AppItemInfo();
				appItem.LoadElement(source);
				appList.add(appItem);
			}
		}
		// Unlike the other entities, this one returns true once loading finishes.
		return true;
	}
}
