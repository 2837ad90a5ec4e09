/*
 * Fetches the monthly-subscription detail page for one book id and reports the outcome to
 * observers as a single MsgResult. The constructor fixes the request URL, taking a configured
 * value over the built-in default. execute() checks the network, issues a GET, has PageParser
 * classify the trimmed response, and fills the result according to the page type. Each path,
 * including the three exception handlers, ends in one nodifyObservers call carrying an error code
 * built from the action's code.
 */
package com.dalreren.logic.core;

import android.content.Context;
import android.text.TextUtils;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.config.ConfValues;
import com.dalreren.constants.K;
import com.dalreren.logic.DZReadAbstract;
import com.dalreren.net.HttpMethod;
import com.dalreren.net.HttpRequest;
import com.dalreren.parse.PageParser;
import com.dalreren.parse.ParsedPage;
import com.dorvotra.utility.NetStatus;
import com.dalreren.utils.PayLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

public class MonthlyDetailTask extends DZReadAbstract {

    /**
     * Used only to label the error-log entry written when the page type is not handled.
     */
    String monthlyDetailTag = "MonthlyDetailmpl";

    /**
     * The book id is appended directly after the trailing nid= when the request is built.
     */
    private String monthlyDetailUrl = "http://wap.cmread.com/r/p/MonthlyInterface.jsp?vt=9&pageSize=10&page=1&ftl_type=2&nid=";

    public MonthlyDetailTask(Context context, Map<String, Object> param,
            Action action) {
        super(context, param, action);
        // A non-empty configured URL replaces the default; an empty or null one keeps it.
        ConfValues values = new ConfValues(context);
        String temp = values.getMonthlyDetailURL();
        if (!TextUtils.isEmpty(temp)) {
            monthlyDetailUrl = temp;
        }
    }

    @Override
    public void execute() {
        String pageContent, bookId;
        MsgResult msgResult = new MsgResult();
        // Checks the network before any request is made, so an offline call reports code 96 and
        // returns without touching param or the parser.
        if (!NetStatus.isNetworkAvailable(context)) {
            msgResult.relult = false;
            msgResult.errType.setErrCode(action.actionCode(), 96);
            nodifyObservers(msgResult);
            return;
        }
        pageContent = null;
        // If param is non-null but has no "nid" entry, get returns null and string concatenation
        // appends the text "null" to the URL.
        bookId = (param != null) ? (String) param.get("nid") : "";
        HttpRequest httpRequest = new HttpRequest(logTag);
        try {
            httpRequest.request(context, monthlyDetailUrl + bookId, HttpMethod.GET, null, false, null);
            pageContent = httpRequest.getResponse();
            // Only a non-null body is trimmed; a null response still goes on to addLog and the
            // parser.
            if (pageContent != null) {
                pageContent = pageContent.trim();
            }
            addLog("(handleMonthlyPayPage)", pageContent, monthlyDetailUrl + bookId);
            PageParser pageParser = PageParser.getdefault(context);
            K.PageType pageType = pageParser.parsePageType(pageContent);
            switch (pageType) {
                // For a login page, the request URL and raw page are added to the caller's own
                // param map, and that same map becomes the result map with what 201.
                case E_PAGE_TYPE_LOGIN:
                    msgResult.relult = false;
                    msgResult.what = 201;
                    param.put("url", monthlyDetailUrl + bookId);
                    param.put("page_content", pageContent);
                    msgResult.map = param;
                    msgResult.errType.setErrCode(action.actionCode(), 4);
                    nodifyObservers(msgResult);
                    break;
                // A detail page yields the description text and the confirm and cancel URLs in the
                // result map, with what 200 and code 0.
                case E_PAGE_MONTH_DETAIL:
                    //分析页面结构
                    ParsedPage parsedPage = pageParser.parsePage(pageContent,
                            K.PageType.E_PAGE_MONTH_DETAIL);
                    String body = parsedPage
                            .getNodeText(K.cfg_monthDetail.nodeMonthDesc);
                    String monthConfirmUrl = parsedPage
                            .getNodeUrl(K.cfg_monthDetail.nodeMonthConfirmUrl);
                    String monthCancelUrl =parsedPage
                            .getNodeUrl(K.cfg_monthDetail.nodeMonthCancelUrl);
                    msgResult.map
                            .put("page_content", body);
                    msgResult.map.put("MonthConfirmUrl", monthConfirmUrl);
                    msgResult.map.put("MonthCancelUrl", monthCancelUrl);
                    msgResult.relult = true;
                    msgResult.what = 200;
                    msgResult.errType.setErrCode(action.actionCode(), 0);
                    nodifyObservers(msgResult);
                    break;
                case E_PAGE_TYPE_EMPTY: //空页面
                    msgResult.relult = false;
                    msgResult.what = 400;
                    msgResult.errType.setErrCode(action.actionCode(), 90);
                    msgResult.map.put("errdes", "您访问的书包不存在");
                    nodifyObservers(msgResult);
                    break;
                case E_PAGE_TYPE_CONFERR://配置文件错误
                    msgResult.relult = false;
                    msgResult.what = 400;
                    msgResult.errType.setErrCode(action.actionCode(), 91);
                    nodifyObservers(msgResult);
                    break;
                // Any other page type is logged with its name to the error file before failure
                // code 89 is reported.
                default:
                    msgResult.relult = false;
                    msgResult.what = 400;

                    PayLog.errFile("PAGE_CANNOT_RESOLVE," + monthlyDetailTag + ",pageType:" + pageType);

                    msgResult.errType.setErrCode(action.actionCode(), 89);
                    msgResult.map.put("errdes", "包月订购失败，请稍后再试");
                    nodifyObservers(msgResult);
                    break;
            }
        } catch (MalformedURLException e) {
            msgResult.relult = false;
            msgResult.errType.setErrCode(action.actionCode(), 93);
            msgResult.exception = e;
            nodifyObservers(msgResult);

        } catch (IOException e) {
            msgResult.relult = false;
            msgResult.errType.setErrCode(action.actionCode(), 94);
            msgResult.exception = e;
            nodifyObservers(msgResult);
        } catch (Exception e) {
            msgResult.relult = false;
            msgResult.errType.setErrCode(action.actionCode(), 94);
            msgResult.exception = e;
            nodifyObservers(msgResult);
        }

    }

}
