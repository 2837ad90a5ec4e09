package com.dalreren.logic.core;

import android.content.Context;
import android.text.TextUtils;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.config.ConfValues;
import com.dalreren.constants.K;
import com.dalreren.logic.DZReadAbstract;
import com.dalreren.net.FileDownloader;
import com.dalreren.net.HttpMethod;
import com.dalreren.net.HttpRequest;
import com.dalreren.parse.PageParser;
import com.dorvotra.utility.NetStatus;
import com.dalreren.utils.PayLog;
import com.dalreren.utils.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserNameRegister extends DZReadAbstract{
	
	// 注册入口URL
	String registEntryUrl = "https://wap.cmread.com/sso/p/no_msisdn_register.jsp?layout=1";
	// 下载验证码URL
	String registVerifyImgUrl = "https://wap.cmread.com/sso/vc?layout=1&ln=221_46285___";
	// 提交注册URL
	String registCommitUrl = "https://wap.cmread.com/sso/oauth2/register?layout=1&ln=221_46285___";
	
	HttpRequest netClient;
	FileDownloader imageDownloader;
	MsgResult msgResult;

	public UserNameRegister(Context context, Map p, Action action) {
		super(context, p, action);
		
		// Configured URLs replace the defaults only when they are non-empty.
		ConfValues confVaules = new ConfValues(context);
		String url = confVaules.getRegistEntryUrl();
		if( !TextUtils.isEmpty(url)){
			registEntryUrl = url;
		}
		
		url = confVaules.getRegistVerifyImgUrl();
		if( !TextUtils.isEmpty(url)){
			registVerifyImgUrl = url;
		}
		
		url = confVaules.getRegistCommitUrl();
		if( !TextUtils.isEmpty(url)){
			registCommitUrl = url;
		}
		
		netClient = new HttpRequest(logTag);
		imageDownloader = new FileDownloader();
		msgResult = new MsgResult(p);
	}

	// 下载图片验证码
	private void downloadVerifyImage() {
		//参数检测
		if (param == null || !param.containsKey("file_path")) {
			// Without file_path nothing is requested and code 70 is reported.
			msgResult.errType.setErrCode(action, 70);
			nodifyObservers(msgResult);
			return;
		}
		
		addLog("(handlerReConnect)", "entry", "entry");
		try {
			// The entry page is requested before the image download; if it throws, no image is
			// fetched and code 10 is reported with an init-failure message.
			netClient.request(context, registEntryUrl, HttpMethod.GET, null, false, null);
		} catch (Exception e) {
			PayLog.printStackTrace(e);
			param.put("errdes", "初始化失败！");
			msgResult.errType.setErrCode(action, 10);
			nodifyObservers(msgResult);
			return;
		}
		
		String localImagePath = (String)param.get("file_path");
		// 删除原来的图片
		File file = new File(localImagePath);
		// Removing any earlier image means the existence check after the download only succeeds
		// for a file written by this attempt.
		if (file.exists()) {
			file.delete();
		}
		
		addLog("(downloadVerifyImg)", "entry", registVerifyImgUrl);
		try {
			imageDownloader.download(context, registVerifyImgUrl, HttpMethod.GET, null, localImagePath, "");
			if( new File(localImagePath).exists() ){
				msgResult.relult = true;
				msgResult.what = 200;
				msgResult.errType.setErrCode(action, 0);
				nodifyObservers(msgResult);
				return;
			}
		} catch (Exception e) {
			PayLog.printStackTrace(e);
		}
		
		msgResult.errType.setErrCode(action, 10);
		nodifyObservers(msgResult);
		return;
	}
	
	// 提交注册到应用平台
	private void commitRegister(){
		try {
			String sUname = (String) param.get("uname");
			String sPwd = (String) param.get("passwd");
			String sVerifyNum = (String) param.get("verifyNum");
			List<NameValuePair> httpParam = new ArrayList<NameValuePair>();
			httpParam.add(new BasicNameValuePair("redirect_uri", ""));
			httpParam.add(new BasicNameValuePair("uname", sUname));
			httpParam.add(new BasicNameValuePair("passwd", sPwd));
			httpParam.add(new BasicNameValuePair("verifyNum", sVerifyNum));
			httpParam.add(new BasicNameValuePair("checkreg", "1"));
			
			// Clearing the old content keeps an earlier response from being parsed as this one; if
			// nothing comes back, the flow falls through to code 10.
			netClient.setPageContent(null);
			netClient.request(context, registCommitUrl, HttpMethod.POST, httpParam, false, null);
			addLog("(commitRegist)", netClient.getPageContent(), registCommitUrl);
			if( !TextUtils.isEmpty(netClient.getPageContent()) ){
				//页面信息分析
				K.PageType ret;
				
				PageParser pageObj = PageParser.getdefault(context);
				// The checks run in order and the first match wins, so success is tested before
				// any error page type.
				if( pageObj.isPageType(netClient.getPageContent(), "type_regist_success")){
					ret = K.PageType.E_PAGE_TYPE_REGIST_SUCCESS;
				}else if( pageObj.isPageType(netClient.getPageContent(), "type_regist_uname_err")){
					ret = K.PageType.E_PAGE_TYPE_REGIST_UNAME_ERR;
				}else if ( pageObj.isPageType(netClient.getPageContent(), "type_regist_uname_inv")){
					ret = K.PageType.E_PAGE_TYPE_REGIST_UNAME_INV;
				}else if ( pageObj.isPageType(netClient.getPageContent(), "type_regist_pwd_err")){
					ret = K.PageType.E_PAGE_TYPE_REGIST_PWD_ERR;
				}else if ( pageObj.isPageType(netClient.getPageContent(), "type_regist_verify_err")){
					ret = K.PageType.E_PAGE_TYPE_REGIST_VERIFY_ERR;
				}else{
					// A page that matches no known type reports code 89 without setting errdes.
					msgResult.errType.setErrCode(action, 89);
					nodifyObservers(msgResult);
					return;
				}
				
				switch (ret) {
				case E_PAGE_TYPE_REGIST_SUCCESS:
					// 注册成功，保存用户名和密码
					PreferenceUtils.setPrefString(context, "cm.user.name", sUname);
					PreferenceUtils.setPrefString(context, "cm.user.password", sPwd);
					
					msgResult.relult = true;
					msgResult.what = 200;
					msgResult.errType.setErrCode(action, 0);
					nodifyObservers(msgResult);
					return;
				
				case E_PAGE_TYPE_REGIST_UNAME_ERR:
					param.put("errdes", "您输入的用户名有误，请重新输入");
					break;
				case E_PAGE_TYPE_REGIST_UNAME_INV:
					param.put("errdes", "此用户名已被注册，请重新输入");
					break;
				case E_PAGE_TYPE_REGIST_PWD_ERR:
					param.put("errdes", "您设置的密码有误，请重新输入");
					break;
				case E_PAGE_TYPE_REGIST_VERIFY_ERR:
					param.put("errdes", "请输入正确的验证码。");
					break;
				default:
					break;
				}

				//调试信息
				param.put("page_content", netClient.getPageContent());
			}
			
		} catch (Exception e) {
			param.put("errdes", "当前网络不给力,请稍后再试!");
			param.put("err_stack", "Exception:" + e);
		}
		
		// Reached after an empty response, a recognised error page or any exception.
		msgResult.relult = false;
		msgResult.errType.setErrCode(action, 10);
		nodifyObservers(msgResult);
	}

	@Override
	public void execute() {
		// This local result, not the field, is used only to report the network check; the handlers
		// below report through the field.
		MsgResult msgResult = new MsgResult();
		
		//判断网络是否接通
		if(!NetStatus.isNetworkAvailable(context)){
			msgResult.relult = false;
			msgResult.errType.setErrCode(action.actionCode(), 96);
			nodifyObservers(msgResult);
			return;
		}
		
		switch (action) {
			// 下载图片验证码
			case USER_NAME_REGIST_GET_VERIFY:
				downloadVerifyImage();
				break;
			// 提交注册到应用平台
			case USER_NAME_REGIST_COMMIT:
				commitRegister();
				break;

			default:
				break;
		}

	}
}
