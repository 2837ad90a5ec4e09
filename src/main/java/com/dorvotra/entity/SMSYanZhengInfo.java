/*
 * Holds the state of an SMS verification dialog filled from a SOAP response. It covers the dialog
 * texts, phone and trade numbers, an operator type, a verification mode, and the send number and
 * message. It also carries a regex for pulling the code out of an SMS and an optional nested
 * BookShelfTopRecom. Every field starts with a default, and LoadElement overwrites only the
 * properties the response contains. Parsing has no catch, so a failing nested load or cast
 * propagates to the caller.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;
import com.dorvotra.utility.LeDuUtil;

import org.ksoap2.serialization.SoapObject;

public class SMSYanZhengInfo implements ISoapObjectElement {

	private Boolean isSuccess = false;
	/**
	 * Default Chinese dialog title, intro and button texts, used until the response supplies
	 * Title, Intro, SubmitText or CancelText.
	 */
	private String title = "领取礼包确认";
	private String intro = "请输入手机号码后点击确认领取按钮领取。领取礼包即可免费畅读或随心离线下载。";
	private String submitText = "确认领取礼包";
	private String cancelText = "放弃礼包";
	private String phoneNO = "";
	private Boolean isToCode = false;
	private String message = "";
	private String tradeNO = "";
	private String operaterType = "";
	/**
	 * Stays "2" unless the response carries YanZhengMode.
	 */
	private String yanZhengMode = "2";
	private String sendNO = "";
	private String smsMessage = "";
	private Boolean isAutoSubmit = false;
	/**
	 * Group 2 captures a run of four to six digits, after an optional repeated literal prefix and
	 * any non-digit characters. For example, "验证码: 123456" gives group 2 = "123456". For "1234567"
	 * the digits are greedy, so group 2 = "123456".
	 */
	private String yZMRegex = "(验证码)*\\D*([0-9]{4,6})";

	private BookShelfTopRecom recom = null;

	/**
	 * Most properties need only hasProperty. PhoneNO must also pass LeDuUtil.CheckSoapValid, and
	 * Recom needs only CheckSoapValid, so a PhoneNO that is present but rejected keeps the empty
	 * default. Boolean properties fall back to false when getBoolValue cannot read them. Returns
	 * true after all properties are handled.
	 */
	@Override
	public boolean LoadElement(SoapObject object) {
		if (object.hasProperty("IsSuccess")) {
			setIsSuccess(LeDuUtil.getBoolValue(
					object.getProperty("IsSuccess").toString(), false));
		}

		if (object.hasProperty("Title")) {
			setTitle(object.getProperty("Title").toString());
		}

		if (object.hasProperty("Intro")) {
			setIntro(object.getProperty("Intro").toString());
		}

		if (object.hasProperty("SubmitText")) {
			setSubmitText(object.getProperty("SubmitText").toString());
		}

		if (object.hasProperty("CancelText")) {
			setCancelText(object.getProperty("CancelText").toString());
		}

		if (object.hasProperty("PhoneNO")) {
			if (LeDuUtil.CheckSoapValid(object, "PhoneNO"))
				setPhoneNO(object.getProperty("PhoneNO").toString());
		}

		if (object.hasProperty("IsToCode")) {
			setIsToCode(LeDuUtil.getBoolValue(object.getProperty("IsToCode")
					.toString(), false));
		}

		if (object.hasProperty("Message")) {
			setMessage(object.getProperty("Message").toString());
		}

		if (object.hasProperty("TradeNO")) {
			setTradeNO(object.getProperty("TradeNO").toString());
		}

		if (object.hasProperty("YanZhengMode")) {
			setYanZhengMode(object.getProperty("YanZhengMode").toString());
		}

		if (object.hasProperty("SendNO")) {
			setSendNO(object.getProperty("SendNO").toString());
		}

		if (object.hasProperty("SMSMessage")) {
			setSmsMessage(object.getProperty("SMSMessage").toString());
		}

		if (object.hasProperty("IsAutoSubmit")) {
			setIsAutoSubmit(LeDuUtil.getBoolValue(
					object.getProperty("IsAutoSubmit").toString(), false));
		}

		if (object.hasProperty("OperaterType")) {
			setOperaterType(object.getProperty("OperaterType").toString());
		}

		if (object.hasProperty("YZMRegex")) {
			setyZMRegex(object.getProperty("YZMRegex").toString());
		}

		// The nested Recom is cast to SoapObject and loaded into a new BookShelfTopRecom, and that
		// object's return value is ignored.
		if (LeDuUtil.CheckSoapValid(object, "Recom")) {
			SoapObject recomObject = (SoapObject) object.getProperty("Recom");
			BookShelfTopRecom recom = new BookShelfTopRecom();
			recom.LoadElement(recomObject);
			this.setRecom(recom);
		}

		return true;
	}

	public String getCancelText() {
		return cancelText;
	}

	public String getIntro() {
		return intro;
	}

	public Boolean getIsAutoSubmit() {
		return isAutoSubmit;
	}

	public Boolean getIsSuccess() {
		return isSuccess;
	}

	public Boolean getIsToCode() {
		return isToCode;
	}

	public String getMessage() {
		return message;
	}

	public String getOperaterType() {
		return operaterType;
	}

	public String getPhoneNO() {
		return phoneNO;
	}

	public BookShelfTopRecom getRecom() {
		return recom;
	}

	public String getSendNO() {
		return sendNO;
	}

	public String getSmsMessage() {
		return smsMessage;
	}

	public String getSubmitText() {
		return submitText;
	}

	public String getTitle() {
		return title;
	}

	public String getTradeNO() {
		return tradeNO;
	}

	public String getYanZhengMode() {
		return yanZhengMode;
	}

	public String getyZMRegex() {
		return yZMRegex;
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setIsAutoSubmit(Boolean isAutoSubmit) {
		this.isAutoSubmit = isAutoSubmit;
	}

	public void setIsSuccess(Boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void setIsToCode(Boolean isToCode) {
		this.isToCode = isToCode;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setOperaterType(String operaterType) {
		this.operaterType = operaterType;
	}

	public void setPhoneNO(String phoneNO) {
		this.phoneNO = phoneNO;
	}

	public void setRecom(BookShelfTopRecom recom) {
		this.recom = recom;
	}

	public void setSendNO(String sendNO) {
		this.sendNO = sendNO;
	}

	public void setSmsMessage(String smsMessage) {
		this.smsMessage = smsMessage;
	}

	public void setSubmitText(String submitText) {
		this.submitText = submitText;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTradeNO(String tradeNO) {
		this.tradeNO = tradeNO;
	}

	public void setYanZhengMode(String yanZhengMode) {
		this.yanZhengMode = yanZhengMode;
	}

	public void setyZMRegex(String yZMRegex) {
		this.yZMRegex = yZMRegex;
	}

}
