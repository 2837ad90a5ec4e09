/*
 * Holds the fields of one quan entry, plus an optional nested BookShelfTopRecom, all filled from a
 * SOAP object by LoadElement. Each field keeps its initializer value unless its property passes
 * LeDuUtil.CheckSoapValid. Numeric properties go through Integer.parseInt with no catch, so a
 * malformed number ends loading with an exception and leaves the fields assigned before it in
 * place. QuanListInfo builds one instance per child of its QuanList and calls LoadElement on it.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;
import com.dorvotra.utility.LeDuUtil;

import org.ksoap2.serialization.SoapObject;

public class QuanInfo implements ISoapObjectElement {

	private int quanID = 0;
	private int quanMoney = 0;
	private String quanUnit = "";
	private String quanType = "";
	private String quanDescription = "";
	private String quanCondition = "";
	private String quanIntro = "";
	private String quanTime = "";
	/**
	 * Default colour string in #rrggbb form, kept when the response has no valid QuanColor.
	 */
	private String quanColor = "#46b0d8";
	private int quanStatus = 0;
	private BookShelfTopRecom quanAction = null;

	/**
	 * Starts true, and LoadElement also passes true as the fallback to getBoolValue, so an
	 * unparsable ShowProgress leaves progress shown.
	 */
	private boolean showProgress = true;
	private int progress = 0;
	private String progressText = "";
	private String progressTitle = "";

	/**
	 * Properties are applied in a fixed order, which matters on failure. A NumberFormatException
	 * from, say, QuanStatus propagates after QuanID through QuanColor have already been set.
	 * Returns true once every property has been handled.
	 */
	@Override
	public boolean LoadElement(SoapObject object) {
		if (LeDuUtil.CheckSoapValid(object, "QuanID"))
			this.setQuanID(Integer.parseInt((object.getProperty("QuanID")
					.toString())));

		if (LeDuUtil.CheckSoapValid(object, "QuanMoney"))
			this.setQuanMoney(Integer.parseInt((object.getProperty("QuanMoney")
					.toString())));

		if (LeDuUtil.CheckSoapValid(object, "QuanUnit"))
			this.setQuanUnit((object.getProperty("QuanUnit").toString()));

		if (LeDuUtil.CheckSoapValid(object, "QuanType"))
			this.setQuanType((object.getProperty("QuanType").toString()));

		if (LeDuUtil.CheckSoapValid(object, "QuanIntro"))
			this.setQuanIntro((object.getProperty("QuanIntro").toString()));

		if (LeDuUtil.CheckSoapValid(object, "QuanCondition"))
			this.setQuanCondition((object.getProperty("QuanCondition")
					.toString()));

		if (LeDuUtil.CheckSoapValid(object, "QuanDescription"))
			this.setQuanDescription((object.getProperty("QuanDescription")
					.toString()));

		if (LeDuUtil.CheckSoapValid(object, "QuanTime"))
			this.setQuanTime((object.getProperty("QuanTime").toString()));

		if (LeDuUtil.CheckSoapValid(object, "QuanColor"))
			this.setQuanColor((object.getProperty("QuanColor").toString()));

		if (LeDuUtil.CheckSoapValid(object, "QuanStatus"))
			this.setQuanStatus(Integer.parseInt((object
					.getProperty("QuanStatus").toString())));

		if (LeDuUtil.CheckSoapValid(object, "ShowProgress"))
			this.setShowProgress(LeDuUtil.getBoolValue(
					object.getProperty("ShowProgress").toString(), true));

		if (LeDuUtil.CheckSoapValid(object, "Progress"))
			this.setProgress(Integer.parseInt((object.getProperty("Progress")
					.toString())));

		if (LeDuUtil.CheckSoapValid(object, "ProgressText"))
			this.setProgressText((object.getProperty("ProgressText").toString()));

		if (LeDuUtil.CheckSoapValid(object, "ProgressTitle"))
			this.setProgressTitle((object.getProperty("ProgressTitle")
					.toString()));

		// QuanAction is cast to SoapObject, and a null result is skipped so quanAction stays null.
		// The nested LoadElement return value is ignored.
		if (LeDuUtil.CheckSoapValid(object, "QuanAction")) {
			SoapObject quanActionObject = (SoapObject) object
					.getProperty("QuanAction");
			if (quanActionObject != null) {
				BookShelfTopRecom topRecom = new BookShelfTopRecom();
				topRecom.LoadElement(quanActionObject);
				this.setQuanAction(topRecom);
			}
		}

		return true;
	}

	public int getProgress() {
		return progress;
	}

	public String getProgressText() {
		return progressText;
	}

	public String getProgressTitle() {
		return progressTitle;
	}

	public BookShelfTopRecom getQuanAction() {
		return quanAction;
	}

	public String getQuanColor() {
		return quanColor;
	}

	public String getQuanCondition() {
		return quanCondition;
	}

	public String getQuanDescription() {
		return quanDescription;
	}

	public int getQuanID() {
		return quanID;
	}

	public String getQuanIntro() {
		return quanIntro;
	}

	public int getQuanMoney() {
		return quanMoney;
	}

	public int getQuanStatus() {
		return quanStatus;
	}

	public String getQuanTime() {
		return quanTime;
	}

	public String getQuanType() {
		return quanType;
	}

	public String getQuanUnit() {
		return quanUnit;
	}

	public boolean isShowProgress() {
		return showProgress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setProgressText(String progressText) {
		this.progressText = progressText;
	}

	public void setProgressTitle(String progressTitle) {
		this.progressTitle = progressTitle;
	}

	public void setQuanAction(BookShelfTopRecom quanAction) {
		this.quanAction = quanAction;
	}

	public void setQuanColor(String quanColor) {
		this.quanColor = quanColor;
	}

	public void setQuanCondition(String quanCondition) {
		this.quanCondition = quanCondition;
	}

	public void setQuanDescription(String quanDescription) {
		this.quanDescription = quanDescription;
	}

	public void setQuanID(int quanID) {
		this.quanID = quanID;
	}

	public void setQuanIntro(String quanIntro) {
		this.quanIntro = quanIntro;
	}

	public void setQuanMoney(int quanMoney) {
		this.quanMoney = quanMoney;
	}

	public void setQuanStatus(int quanStatus) {
		this.quanStatus = quanStatus;
	}

	public void setQuanTime(String quanTime) {
		this.quanTime = quanTime;
	}

	public void setQuanType(String quanType) {
		this.quanType = quanType;
	}

	public void setQuanUnit(String quanUnit) {
		this.quanUnit = quanUnit;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

}
