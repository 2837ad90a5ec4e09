package com.dalreren.logic.core;

import android.app.Activity;
import android.app.Dialog;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.config.ConfValues;
import com.dalreren.constants.K;
import com.dalreren.logic.Observer;
import com.dalreren.net.HttpMethod;
import com.dalreren.net.HttpRequest;
import com.dalreren.parse.PageParser;
import com.dalreren.parse.PageResultParser;
import com.dalreren.utils.PayLog;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Requests an SMS verification code for a recharge on a worker thread and reports only failures
 * through an Observer built from the key.
 */
class VerifyCodeTask implements Runnable {
	private final Serializable observerKey;
	private final  Activity activity;
	private final String msisdn, url, referer;
	private final Dialog dialog;

	VerifyCodeTask(final Serializable observerKey, final Activity activity,  final String msisdn, final String url, final String referer, final Dialog dialog) {
		this.observerKey = observerKey;
		this.activity = activity;
		this.msisdn = msisdn;
		this.url = url;
		this.referer = referer;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		Observer observer = new Observer(this.observerKey);
		final MsgResult result = new MsgResult();

		try {
			final ConfValues conf = new ConfValues(activity);
			// 该渠道需要用手机号验证获取验证码
			final List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair(conf.getfMsisdn(), msisdn));
			// The code field is sent empty because this request only asks for a code to be sent.
			nvps.add(new BasicNameValuePair(conf.getPcode(), ""));
			// Only the send-SMS value is URL-encoded before it is added to the form.
			nvps.add(new BasicNameValuePair(conf.getSendSms(), URLEncoder
					.encode(conf.getSendSmsValue(), "UTF-8")));
			nvps.add(new BasicNameValuePair(conf.getSubType(), conf
					.getSendSmsSubValue()));

			HttpRequest httpRequest = new HttpRequest("RECHARGE_GET_VERIFY");
			httpRequest.send(activity, url, HttpMethod.POST, nvps, false,
					referer);
			final String text = httpRequest.getResponse();
			observer.addLog("(getIdentifyCode)", text, url);

			final PageParser pageParser = PageParser.getdefault(activity);
			K.PageType pageType = pageParser.parsePageType(text);
			switch (pageType) {
			case E_PAGE_TYPE_UNICOM_RECHARGE_TIPS:
				PageResultParser resultParser = new PageResultParser(activity);
				MsgResult rst = resultParser.parseVerifyCode(text);
				// On success nothing is sent to the observer; the user sees a toast and the dialog
				// becomes cancelable again.
				if(rst.relult){
					RechargeImpl.showToast(activity, (String) rst.map.get("page_content"));
					if(dialog != null){
						dialog.setCancelable(true);
					}			
				}else{
					// Failure results leave relult unset and use the UNICOMRECHARGE action code
					// regardless of who started the task.
					result.what = 400;
					
					PayLog.errFile("PAGE_CANNOT_RESOLVERechargeImpl,E_PAGE_TYPE_UNICOM_RECHARGE_TIPS");
					
					result.errType.setErrCode(Action.UNICOMRECHARGE.actionCode(), 89);
					result.map.put("errdes", "验证码获取失败");
					observer.update(result);
				}
				break;
			default:
				result.what = 400;
				
				PayLog.errFile("PAGE_CANNOT_RESOLVERechargeImpl,default");
				
				result.errType.setErrCode(Action.UNICOMRECHARGE.actionCode(), 89);
				result.map.put("errdes", "验证码获取失败");
				observer.update(result);
				break;
			}
		} catch (UnsupportedEncodingException e) {
			if(dialog != null){
				dialog.setCancelable(true);
			}	
			RechargeImpl.showToast(activity, "验证码获取失败");
		} catch (MalformedURLException e) {
			if(dialog != null){
				dialog.setCancelable(true);
			}	
			RechargeImpl.showToast(activity, "联网失败，请稍后再试");
		} catch (IOException e) {
			if(dialog != null){
				dialog.setCancelable(true);
			}	
			RechargeImpl.showToast(activity, "联网失败，请稍后再试");
		} catch (Exception e) {
			if(dialog != null){
				dialog.setCancelable(true);
			}
			RechargeImpl.showToast(activity, "联网失败，请稍后再试");
		}
	}
};
