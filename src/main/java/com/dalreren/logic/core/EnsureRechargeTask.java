/*
 * Sends a recharge confirmation as a POST form built from the subscriber number, a product code
 * and configured fee fields, then classifies the returned page with PageParser and acts on its
 * type. A tips page is shown as a toast, a waiting page yields a result URL that is polled with
 * GET until a result page or an unexpected page arrives, and any other page is reported to the
 * observer as a failure. Outcomes reach the caller either as a MsgResult sent to an Observer built
 * from observerTarget, or as a toast plus release of the loading and tip dialogs. All of it,
 * sleeps included, runs synchronously inside run().
 */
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

import org.apache.http.message.BasicNameValuePair;

/**
 * 确认充值请求
 */
class EnsureRechargeTask implements Runnable {
    /**
     * Kept as a Serializable and wrapped in a fresh Observer at the start of each run; that
     * Observer receives both the page logs and the final result.
     */
    private final Serializable observerTarget;
    private final Activity activity;
    private final String msisdn;
    private final String pcode;
    private final String ensureUrl;
    private final String refererUrl;
    /**
     * Both dialogs may be null; on paths that end without a result for the observer, the loading
     * dialog is dismissed if showing and the tip dialog is made cancelable.
     */
    private final Dialog loadingDialog;
    private final Dialog tipDialog;

    /**
     * Stores the arguments unchanged; ensureUrl is the POST target and later the referer of every
     * poll, while refererUrl is sent only with the first POST.
     */
    EnsureRechargeTask(Serializable observerTarget, Activity activity, String msisdn, String pcode, String ensureUrl, String refererUrl, Dialog loadingDialog, Dialog tipDialog) {
        this.observerTarget = observerTarget;
        this.activity = activity;
        this.msisdn = msisdn;
        this.pcode = pcode;
        this.ensureUrl = ensureUrl;
        this.refererUrl = refererUrl;
        this.loadingDialog = loadingDialog;
        this.tipDialog = tipDialog;
    }

    @Override
    public void run() {
        // One MsgResult serves every reporting branch below, and each branch that calls update
        // then leaves the loop or switch, so a run sends at most one update.
        Observer observer = new Observer(observerTarget);
        MsgResult map = new MsgResult();
        try {
            // The form field names come from ConfValues rather than being fixed here, so the POST
            // keys depend on the configuration read for this activity.
            ConfValues conf = new ConfValues(activity);
            List params = new ArrayList();
            params.add(new BasicNameValuePair(conf.getfMsisdn(), msisdn));
            params.add(new BasicNameValuePair(conf.getPcode(), pcode));
            // The fee subject value is URL-encoded as UTF-8 before it goes into the pair; this
            // encode call is what declares UnsupportedEncodingException.
            params.add(new BasicNameValuePair(conf.getFeeSub(), URLEncoder.encode(conf.getFeeSubValue(), "UTF-8")));
            params.add(new BasicNameValuePair(conf.getSubType(), conf.getFeeSubTypeValue()));
            // The same HttpRequest instance issues the POST and every later poll, with getResult
            // read after each request.
            HttpRequest conn = new HttpRequest("ENSURE_RECHARGE");
            conn.request(activity, ensureUrl, HttpMethod.POST, params, false, refererUrl);
            String page = conn.getResult();
            // Each fetched page is logged through the observer with a tag and its source URL
            // before its type decides anything.
            observer.addLog("(ensureRecharge)", page, this.ensureUrl);
            PageParser pageParser = PageParser.getdefault(activity);
            K.PageType pageType = pageParser.getPageType(page);
            String url;
            switch (pageType) {
                case E_PAGE_TYPE_UNICOM_RECHARGE_TIPS:
                    PageResultParser parser = new PageResultParser(activity);
                    MsgResult rechargTips = parser.parseRechargeTips(page);
                    // Only a tips page that parses is acted on: its page_content text is toasted
                    // and the dialogs are released, and the observer is not updated in this case.
                    if (rechargTips.relult) {
                        String msg = (String) rechargTips.map.get("page_content");
                        RechargeImpl.showToast(activity, msg);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (tipDialog != null) {
                            tipDialog.setCancelable(true);
                        }
                    }
                    break;
                case E_PAGE_TYPE_UNICOM_RECHARGE_WAITE:
                    // 解析出查询充值结果的URL，随后轮询
                    PageResultParser parserWaite = new PageResultParser(activity);
                    MsgResult arg = parserWaite.parseRechargeWait(page);
                    String orderUrl = (String) arg.map.get("url");
                    // This fixed 5 s pause comes before the first poll.
                    Thread.sleep(5 * 1000);
                    // Up to 5 polls of the result URL after an initial 5 s wait, with 4 s between
                    // "still waiting" pages, so at most about 25 s. If every poll returns the wait
                    // page, the dialogs are freed after the loop; the outcome is still unknown, so
                    // the observer is not told.
                    for (int i = 0; i < 5; i++) {
                        // Polls send no parameters and pass ensureUrl as the referer.
                        conn.request(activity, orderUrl, HttpMethod.GET, null, false, ensureUrl);
                        page = conn.getResult();
                        observer.addLog("(waiteRechargeResult)", page, orderUrl);
                        pageType = pageParser.getPageType(page);
						if (pageType == K.PageType.E_PAGE_TYPE_UNICOM_RECHARGE_WAITE) {
							Thread.sleep(4 * 1000);
						}
						else if (pageType == K.PageType.E_PAGE_TYPE_RECHARGE_RESULT) {
							PageResultParser resultParser = new PageResultParser(activity);
							MsgResult rechargeTips = resultParser.parseRechargeResult(page);
							// The parsed page_content is passed to RechargeImpl.isRechargeSuccess;
							// true gives what 208 with error code 0 and relult true, false gives
							// what 400 with code 10 and the content stored under errdes.
							if (rechargeTips.relult) {
								url = (String) rechargeTips.map.get("page_content");
								if (RechargeImpl.isRechargeSuccess(activity, url)) {
									map.what = 208;
									map.errType.setErrCode(Action.UNICOMRECHARGE.actionCode(), 0);
									map.relult = true;
									observer.update(map);
								} else {
									map.what = 400;
									map.errType.setErrCode(Action.UNICOMRECHARGE.actionCode(), 10);
									map.map.put("errdes", url);
									map.relult = false;
									observer.update(map);
								}
							} else {
								// A result page that fails to parse is logged to file and reported
								// as what 400 with code 89.
								map.what = 400;
								PayLog.errFile("PAGE_CANNOT_RESOLVERechargeImpl,ensureRecharge,!rechargTips.relult");
								map.errType.setErrCode(Action.UNICOMRECHARGE.actionCode(), 89);
								map.map.put("errdes", "充值失败");
								map.relult = false;
								observer.update(map);
							}
							// This break, like the one in the else branch, leaves the polling
							// loop, not the switch, so pageType is no longer the waiting type and
							// the cleanup after the loop is skipped.
							break;
                        } else {
                            // Any page other than a waiting or result page during polling ends the
                            // loop with a code 89 report.
                            map.what = 400;
                            PayLog.errFile("PAGE_CANNOT_RESOLVERechargeImpl,ensureRecharge,pageType-else");
                            map.errType.setErrCode(Action.UNICOMRECHARGE.actionCode(), 89);
                            map.map.put("errdes", "充值失败");
                            observer.update(map);
                            break;
                        }
                    }
                    // Holds only when the fifth poll also returned the waiting page, because every
                    // other outcome breaks out with a different pageType.
                    if (pageType == K.PageType.E_PAGE_TYPE_UNICOM_RECHARGE_WAITE) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (tipDialog != null) {
                            tipDialog.setCancelable(true);
                        }
                    }
                    break;
                default:
                    // Any page type other than tips or waiting right after the POST is reported as
                    // what 400 with code 89.
                    map.what = 400;
                    PayLog.errFile("PAGE_CANNOT_RESOLVERechargeImpl,ensureRecharge,pageType-default");
                    map.errType.setErrCode(Action.UNICOMRECHARGE.actionCode(), 89);
                    map.map.put("errdes", "充值失败");
                    observer.update(map);
                    break;
            }
        } catch (UnsupportedEncodingException e) {
            RechargeImpl.showToast(activity, "充值失败");
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (tipDialog != null) {
                tipDialog.setCancelable(true);
            }
        } catch (MalformedURLException e) {
            RechargeImpl.showToast(activity, "联网失败，请稍后再试");
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (tipDialog != null) {
                tipDialog.setCancelable(true);
            }
        } catch (IOException e) {
            RechargeImpl.showToast(activity, "联网失败，请稍后再试");
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (tipDialog != null) {
                tipDialog.setCancelable(true);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (tipDialog != null) {
                tipDialog.setCancelable(true);
            }
        }
        catch (Exception e) {
            RechargeImpl.showToast(activity, "联网失败，请稍后再试");
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (tipDialog != null) {
                tipDialog.setCancelable(true);
            }
        }
    }

}
