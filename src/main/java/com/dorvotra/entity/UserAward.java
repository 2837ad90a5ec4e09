/*
 * Describes an award read from a ksoap2 SoapObject: whether credit was awarded, plus the award
 * type, amount and message. Each property is applied only when present, so missing ones keep the
 * defaults of false, a fixed type label, "0" and an empty message.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;
import com.dorvotra.utility.LeDuUtil;

import org.ksoap2.serialization.SoapObject;

public class UserAward implements ISoapObjectElement {
	// Element Attribute
	private Boolean hasAwardCredit = false;
	private String awardType = "乐读币";
	private String awardNumber = "0";
	private String awardMessage = "";
	
	public boolean LoadElement(SoapObject soapObject) {
		// HasAwardCredit passes false as the getBoolValue default. AwardNumber is kept as text and
		// not parsed, so any value is stored as sent.
		if (soapObject.hasProperty("HasAwardCredit")) setHasAwardCredit(LeDuUtil.getBoolValue(soapObject.getProperty("HasAwardCredit").toString(), false));
		if (soapObject.hasProperty("AwardType")) setAwardType(soapObject.getProperty("AwardType").toString());
		if (soapObject.hasProperty("AwardNumber")) setAwardNumber(soapObject.getProperty("AwardNumber").toString());
		if (soapObject.hasProperty("AwardMessage")) setAwardMessage(soapObject.getProperty("AwardMessage").toString());
		// Always returns false, even after a full load, so the result carries no success signal.
		return false;
	}

	public String getAwardMessage() {
		return this.awardMessage;
	}

	public String getAwardNumber() {
		return this.awardNumber;
	}

	public String getAwardType() {
		return this.awardType;
	}

	public Boolean getHasAwardCredit() {
		return this.hasAwardCredit;
	}

	public void setAwardMessage(String awardMessage) {
		this.awardMessage = awardMessage;
	}

	public void setAwardNumber(String awardNumber) {
		this.awardNumber = awardNumber;
	}

	public void setAwardType(String awardType) {
		this.awardType = awardType;
	}

	public void setHasAwardCredit(Boolean hasAwardCredit) {
		this.hasAwardCredit = hasAwardCredit;
	}

}
