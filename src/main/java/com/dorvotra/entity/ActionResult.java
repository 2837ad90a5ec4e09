/*
 * Holds the outcome of a server call read from a SOAP reply: a success flag, an error message and
 * a result string, each keeping its default when the reply leaves it out.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;

import org.ksoap2.serialization.SoapObject;

public class ActionResult implements ISoapObjectElement{
	private boolean isSuccess=false;
	private String errorMsg="Server Error!";
	private String result="other";
	
	public String getErrorMsg() {
		return errorMsg;
	}
	public String getResult() {
		return result;
	}
	public boolean isSuccess() {
		return isSuccess;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	@Override
	public boolean LoadElement(SoapObject soapObject) {
		// Property 0 is read by position, and only the exact text "true" counts as success, so
		// "True" or "1" leave it false.
		setSuccess(soapObject.getProperty(0).toString().equals("true")?true:false);
		// Any second property is taken as the error message, whatever its name.
		if(soapObject.getPropertyCount()>1)
			setErrorMsg(soapObject.getProperty(1).toString());
		if(soapObject.hasProperty("Result"))
			setResult(soapObject.getProperty("Result").toString());
		return true;
	}
}
