/*
 * Holds a user's lottery ticket count, a count value and a list of past draws loaded from a ksoap2
 * SoapObject. Each past draw is a LuckHistoryInfo pair of nickname and result. The inner history
 * class is non-static, so each entry refers back to its UserLuckInfo, which is Serializable too.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class UserLuckInfo implements Serializable,ISoapObjectElement{
	
	private static final long serialVersionUID = 8966160080741636312L;
	private int userLuckTicket = 0;
	private int userCount = 0;
	private List<LuckHistoryInfo> luckHistory = new ArrayList<LuckHistoryInfo>();
	
	@Override
	public boolean LoadElement(SoapObject soapObject) {
		// UserCount and UserLuckTicket are required integers. A missing property or non-numeric
		// text throws out of the method before the history is read.
		setUserCount(Integer.parseInt(soapObject.getProperty("UserCount").toString()));
		setUserLuckTicket(Integer.parseInt(soapObject.getProperty("UserLuckTicket").toString()));
		// Each child of LuckHistory is cast to a SoapObject and appended to the existing list, so
		// loading twice keeps the first load's entries as well; an empty LuckHistory adds nothing.
		if (soapObject.hasProperty("LuckHistory")) {
			SoapObject historyObj = (SoapObject)soapObject.getProperty("LuckHistory");
			Integer historyCount =  historyObj.getPropertyCount();
			for (int i=0;i<historyCount;i++) {
				SoapObject obj = (SoapObject)historyObj.getProperty(i);
				LuckHistoryInfo history = new LuckHistoryInfo();
				history.setNickName(obj.getProperty("NickName").toString());
				history.setLuckResult(obj.getProperty("LuckResult").toString());
				luckHistory.add(history);
			}			
		}
		// Returns false even when loading succeeds.
		return false;
	}

	public List<LuckHistoryInfo> getLuckHistory() {
		return luckHistory;
	}

	public int getUserCount() {
		return userCount;
	}

	public int getUserLuckTicket() {
		return userLuckTicket;
	}

	public void setLuckHistory(List<LuckHistoryInfo> luckHistory) {
		this.luckHistory = luckHistory;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public void setUserLuckTicket(int userLuckTicket) {
		this.userLuckTicket = userLuckTicket;
	}
	
	public class LuckHistoryInfo implements Serializable {
		private String nickName = "";
		private String luckResult = "";
		
		public String getLuckResult() {
			return luckResult;
		}

		public String getNickName() {
			return nickName;
		}

		public void setLuckResult(String luckResult) {
			this.luckResult = luckResult;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
	}

}
