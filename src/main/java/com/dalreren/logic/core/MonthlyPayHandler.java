package com.dalreren.logic.core;

import android.content.Context;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.constants.K;
import com.dalreren.logic.DZReadAbstract;
import com.dalreren.net.HttpMethod;
import com.dalreren.net.HttpRequest;
import com.dalreren.parse.PageParser;
import com.dalreren.parse.PageResultParser;
import com.dorvotra.utility.NetStatus;
import com.dalreren.utils.PayLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

/**
 * Runs one monthly-subscription purchase: fetches the order page, follows the confirm link it
 * yields, and reports exactly one MsgResult to observers on every path.
 */
public class MonthlyPayHandler extends DZReadAbstract {
	
	String tag = "MonthlyPayImpl";

	public MonthlyPayHandler(Context context, Map param, Action action) {
		super(context, param, action);
	}

	@Override
	public void execute() {
		MsgResult result = new MsgResult();
		// Offline is reported as code 96 before any request is built, so no HTTP attempt is made.
		if (NetStatus.isNetworkAvailable(context) == false) {
			result.relult = false;
			result.errType.setErrCode(action.actionCode(), 96);

			nodifyObservers(result);
			return;
		}
		
		// With a null param the URL stays empty, so send fails and the result arrives as a 93 or
		// 94 error instead of a crash here.
		String url = "";
		if(param != null){
			url = (String) param.get("url");
		}
		
		// The same request object is reused for the second GET, so getResponse must be read before
		// the next send.
		HttpRequest httpRequest = new HttpRequest(logTag);
		
		try {
			httpRequest
			.send(context, url, HttpMethod.GET, null, false, null);
			String text = httpRequest.getResponse();
			
			addLog("(handleMonthlyPayPage)", text, url);
			
			PageParser pageParser = PageParser.getdefault(context);
			K.PageType pageType = pageParser.parsePageType(text);
		
			switch (pageType) {
			case E_PAGE_MONTHLY_PAY:
				PageResultParser resultParser = new PageResultParser(context);
				MsgResult rst = resultParser.parseMonthlyPay(text);
				// A failed parse of the order page is code 89, the same as an unrecognised page
				// type.
				if(rst.relult){
					String newUrl = (String) rst.map.get("url");
					
					httpRequest
					.send(context, newUrl, HttpMethod.GET, null, false, null);
					String resultText = httpRequest.getResponse();

					addLog("(handleMonthlyPayResult)", resultText, newUrl);
					
					PageResultParser retrunResultParser = new PageResultParser(context);
					
					// The confirm page is checked for success before its page type, so a success
					// page never reaches the type switch below.
					if(retrunResultParser.isMonthlyPaySuccess(resultText)){
						result.relult = true;
						result.what = 200;
						result.errType.setErrCode(action.actionCode(), 0);
						nodifyObservers(result);
						return;
					}else{
						// These cases repeat the first-page handling so a confirm step that lands
						// on an empty, config-error or recharge page reports the same way.
						K.PageType returnPageType = pageParser.parsePageType(resultText);
						switch(returnPageType){
						case E_PAGE_TYPE_EMPTY:
							result.relult = false;
							result.what = 400;
							result.errType.setErrCode(action.actionCode(), 90);
							nodifyObservers(result);
							break;
						case E_PAGE_TYPE_CONFERR:
							result.relult = false;
							result.what = 400;
							result.errType.setErrCode(action.actionCode(), 91);
							nodifyObservers(result);
							break;
						case E_PAGE_TYPE_RECHARGE_LIST:
							result.relult = true;
							result.what = 203;
							// Recharge is reported with relult true and what 203, carrying the
							// original order URL so the caller can return to it after topping up.
							result.map.put("redirect_url", (String) param.get("url"));
							result.map.put("page_content", "书卷余额不足，请先充值");
							nodifyObservers(result);
							break;
						default:
							result.relult = false;
							result.what = 400;
							
							PayLog.errFile("PAGE_CANNOT_RESOLVE,"+tag+",type:"+returnPageType);
							
							result.errType.setErrCode(action.actionCode(), 89);
							result.map.put("errdes", "包月订购失败，请稍后再试");
							nodifyObservers(result);
							break;
						}
						return;
					}
				}else{
					result.relult = false;
					result.what = 400;
					
					PayLog.errFile("PAGE_CANNOT_RESOLVE,"+tag+",result-false");
					
					result.errType.setErrCode(action.actionCode(), 89);
					result.map.put("errdes", "包月订购失败，请稍后再试");
					nodifyObservers(result);
				}
				
				break;
			case E_PAGE_TYPE_EMPTY:
				result.relult = false;
				result.what = 400;
				result.errType.setErrCode(action.actionCode(), 90);
				nodifyObservers(result);
				break;
			case E_PAGE_TYPE_CONFERR:
				result.relult = false;
				result.what = 400;
				result.errType.setErrCode(action.actionCode(), 91);
				nodifyObservers(result);
				break;
			case E_PAGE_TYPE_RECHARGE_LIST:		
				result.relult = true;
				result.what = 203;
				result.map.put("redirect_url", (String) param.get("url"));
				result.map.put("page_content", "书卷余额不足，请先充值");
				nodifyObservers(result);
				break;			
			default:
				result.relult = false;
				result.what = 400;
				
				PayLog.errFile("PAGE_CANNOT_RESOLVE,"+tag+",pageType:"+pageType);
				
				result.errType.setErrCode(action.actionCode(), 89);
				result.map.put("errdes", "包月订购失败，请稍后再试");
				nodifyObservers(result);
				break;
			}
			
			
		} catch (MalformedURLException e) {
			result.relult = false;
			result.errType.setErrCode(action.actionCode(), 93);
			
			result.exception = e;
			nodifyObservers(result);
			return;
		} catch (IOException e) {
			result.relult = false;
			result.errType.setErrCode(action.actionCode(), 94);
			result.exception = e;
			nodifyObservers(result);
			return;
		}catch (Exception e) {
			result.relult = false;
			result.errType.setErrCode(action.actionCode(), 94);
			result.exception = e;
			nodifyObservers(result);
			return;
		}
	}

	
	
	
}
