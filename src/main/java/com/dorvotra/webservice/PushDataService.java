/*
 * Client calls to a SOAP 1.1 push service. Each method packs its arguments into a parameter map,
 * has Token.BuildRequest build the request, posts it through HttpUtil's timed transport to the
 * address in the PushAPI string resource, and turns the response SoapObject into entity objects
 * via their LoadElement. The SOAP action is a namespace plus the method name. The first seven
 * methods take the namespace from the application object, and the four Report methods take it from
 * a string resource. Exceptions never leave these methods; each method's comments describe how it
 * signals failure.
 */
package com.dorvotra.webservice;

import android.content.Context;

import com.melroro.R;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.ActionResult;
import com.dorvotra.entity.AppItemInfo;
import com.dorvotra.entity.DownGiftInfo;
import com.dorvotra.entity.DownGiftLuckInfo;
import com.dorvotra.utility.NetStatus;
import com.dorvotra.utility.Token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class PushDataService {

	/**
	 * 获得Banner广告列表
	 * 
	 * @param mContext
	 * @return
	 */
	public static List<AppItemInfo> GetBannerList(Context mContext,
			String top2Id, String top1Id) {
		try {
			// With no network the call is skipped and null is returned. Null is also returned for
			// an empty reply or a failure, so callers cannot tell these cases apart.
			if (!NetStatus.isNetworkAvailable(mContext)) {
				return null;
			}
			String MethodName = "GetBannerList";
			Map<String, Object> params = new HashMap<String, Object>();
			// top2Id goes out as booktype and top1Id as bookid.
			params.put("booktype", top2Id);
			params.put("bookid", top1Id);
			SoapObject request = Token.BuildRequest(mContext, MethodName,
					false, params);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = request;
			// dotNet switches ksoap2 to the serialization conventions of .NET services. bodyOut
			// and setOutputSoapObject both point at the same request object.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			// Performs blocking network I/O on the calling thread until a reply arrives or the
			// transport's timeout fires.
			HttpUtil.getHttpTransportSE(mContext,
					mContext.getString(R.string.PushAPI)).call(
					((CustumApplication) mContext.getApplicationContext())
							.GetNameSpace() + MethodName, envelope);
			// getResponse yields the first body element. The cast assumes a structured reply, so a
			// primitive reply would throw and end in the catch below.
			SoapObject temp = (SoapObject) envelope.getResponse();
			if (temp == null || temp.getPropertyCount() == 0) {
				return null;
			}
			List<AppItemInfo> items = new ArrayList<AppItemInfo>();
			AppItemInfo info;

			// Each child property is expected to be a SoapObject describing one item. A non-object
			// child makes the cast throw, which discards the whole list and returns null.
			for (int i = 0; i < temp.getPropertyCount(); i++) {
				SoapObject element = (SoapObject) temp.getProperty(i);
				info = new AppItemInfo();
				info.LoadElement(element);
				items.add(info);
				info = null;
			}
			return items;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获得默认的Banner广告列表
	 * 
	 * @param mContext
	 * @return
	 */
	public static List<AppItemInfo> GetBannerDefaultList(Context mContext) {
		try {
			if (!NetStatus.isNetworkAvailable(mContext)) {
				return null;
			}
			String MethodName = "GetBannerDefaultList";
			Map<String, Object> params = new HashMap<String, Object>();
			// An empty map is still passed, so BuildRequest receives the method name with no
			// arguments.
			SoapObject request = Token.BuildRequest(mContext, MethodName,
					false, params);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpUtil.getHttpTransportSE(mContext,
					mContext.getString(R.string.PushAPI)).call(
					((CustumApplication) mContext.getApplicationContext())
							.GetNameSpace() + MethodName, envelope);
			// The reply is handled as in GetBannerList: null when there is no reply or no items,
			// otherwise one AppItemInfo per child element.
			SoapObject temp = (SoapObject) envelope.getResponse();
			if (temp == null || temp.getPropertyCount() == 0) {
				return null;
			}
			List<AppItemInfo> items = new ArrayList<AppItemInfo>();
			AppItemInfo info;

			for (int i = 0; i < temp.getPropertyCount(); i++) {
				SoapObject element = (SoapObject) temp.getProperty(i);
				info = new AppItemInfo();
				info.LoadElement(element);
				items.add(info);
				info = null;
			}
			return items;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获得下载有礼档次信息
	 * 
	 * @param mContext
	 * @return
	 */
	public static DownGiftInfo getUserDownGiftInfo(Context mContext) {
		try {
			// Unlike the banner calls, there is no network check here; offline, the call is still
			// attempted, and any exception returns null. iswifi is sent as the string 1 or 0.
			String isWifi = NetStatus.isWiFiActive(mContext) ? "1" : "0";

			String MethodName = "GetUserDownGiftInfo";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("iswifi", isWifi);
			SoapObject request = Token.BuildRequest(mContext, MethodName,
					false, params);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpUtil.getHttpTransportSE(mContext,
					mContext.getString(R.string.PushAPI)).call(
					((CustumApplication) mContext.getApplicationContext())
							.GetNameSpace() + MethodName, envelope);
			// The reply goes to LoadElement without a null or empty check. An exception there
			// returns null rather than a partly built object.
			SoapObject temp = (SoapObject) envelope.getResponse();

			DownGiftInfo info = new DownGiftInfo();
			info.LoadElement(temp);
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取抽奖信息
	 * 
	 * @param mContext
	 * @return
	 */
	public static DownGiftLuckInfo GetUserDownGiftLuckInfo(Context mContext) {
		try {
			String MethodName = "GetUserDownGiftLuckInfo";
			Map<String, Object> params = new HashMap<String, Object>();
			// Sends no parameters and skips the network check. As in getUserDownGiftInfo, every
			// exception yields null.
			SoapObject request = Token.BuildRequest(mContext, MethodName,
					false, params);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpUtil.getHttpTransportSE(mContext,
					mContext.getString(R.string.PushAPI)).call(
					((CustumApplication) mContext.getApplicationContext())
							.GetNameSpace() + MethodName, envelope);
			SoapObject temp = (SoapObject) envelope.getResponse();

			DownGiftLuckInfo info = new DownGiftLuckInfo();
			info.LoadElement(temp);
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 提交下载有礼的提取
	 * 
	 * @param mContext
	 * @return
	 */
	public static ActionResult GetUserSubmitDownGiftTiQu(Context mContext,
			String mobile, int giftid) {
		// The result is preset to failure with a generic error message before the call, and
		// LoadElement then fills it from the reply. On any exception the result becomes null
		// instead of this preset failure, so callers must check for both.
		ActionResult actionresult = new ActionResult();
		actionresult.setSuccess(false);
		actionresult.setErrorMsg("未知错误");
		try {
			String MethodName = "GetUserSubmitDownGiftTiQu";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("phoneno", mobile);
			// mobile is sent as phoneno and giftid as num.
			params.put("num", giftid);

			SoapObject request = Token.BuildRequest(mContext, MethodName,
					false, params);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpUtil.getHttpTransportSE(mContext,
					mContext.getString(R.string.PushAPI)).call(
					((CustumApplication) mContext.getApplicationContext())
							.GetNameSpace() + MethodName, envelope);
			SoapObject resp = (SoapObject) envelope.getResponse();
			actionresult.LoadElement(resp);
		} catch (Exception e) {
			e.printStackTrace();
			actionresult = null;
		}
		return actionresult;
	}

	/**
	 * 提交用户安装的应用
	 * 
	 * @param ctx
	 * @param packagename
	 * @return
	 */
	public static ActionResult GetUserInstallApp(Context ctx,
			String packagename, String status) {
		// Follows the same preset-failure and null-on-exception convention as
		// GetUserSubmitDownGiftTiQu. There is no network check, so offline the call is still
		// attempted.
		ActionResult actionresult = new ActionResult();
		actionresult.setSuccess(false);
		actionresult.setErrorMsg("未知错误");
		try {
			String MethodName = "GetUserInstallApp";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("packagename", packagename);
			// The status argument is sent as downtype.
			params.put("downtype", status);
			SoapObject request = Token.BuildRequest(ctx, MethodName, false,
					params);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpUtil.getHttpTransportSE(ctx,
					ctx.getString(R.string.PushAPI)).call(
					((CustumApplication) ctx.getApplicationContext())
							.GetNameSpace() + MethodName, envelope);
			SoapObject resp = (SoapObject) envelope.getResponse();
			actionresult.LoadElement(resp);
		} catch (Exception e) {
			e.printStackTrace();
			actionresult = null;
		}
		return actionresult;
	}

	/**
	 * 获取推送应用信息
	 * 
	 * @param mContext
	 * @param packageName
	 * @return
	 */
	public static AppItemInfo GetUserPushCPItemInfo(Context mContext,
			String packageName) {
		try {
			if (!NetStatus.isNetworkAvailable(mContext)) {
				return null;
			}
			// iswifi is the string 1 only when Wi-Fi is active, and 0 for any other connection.
			// The package name is sent as appid.
			String isWifi = "0";
			if (NetStatus.isWiFiActive(mContext)) {
				isWifi = "1";
			}
			String MethodName = "GetUserPushCPItemInfo";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("iswifi", isWifi);
			params.put("appid", packageName);
			SoapObject request = Token.BuildRequest(mContext, MethodName,
					false, params);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpUtil.getHttpTransportSE(mContext,
					mContext.getString(R.string.PushAPI)).call(
					((CustumApplication) mContext.getApplicationContext())
							.GetNameSpace() + MethodName, envelope);
			// Unlike the list calls, the reply is not checked for null or emptiness before
			// LoadElement.
			SoapObject temp = (SoapObject) envelope.getResponse();
			AppItemInfo element = new AppItemInfo();
			element.LoadElement(temp);

			return element;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 上报推送下载的安装
	 * 
	 * @param ctx
	 * @param pushid
	 */
	public static ActionResult ReportPushCPInstall(Context ctx, String pushid,
			String packagename, String status) {
		// Returned as constructed when offline or on any exception, so callers always get a
		// non-null ActionResult that LoadElement may or may not have filled.
		ActionResult actionresult = new ActionResult();
		try {
			if (NetStatus.isNetworkAvailable(ctx)) {
				String MethodName = "ReportPushCPInstall";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("pushid", pushid);
				params.put("packagename", packagename);
				params.put("downtype", status);
				SoapObject request = Token.BuildRequest(ctx, MethodName, false,
						params);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				// The SOAP action here is built from the namespace string resource, not from the
				// application's GetNameSpace.
				HttpUtil.getHttpTransportSE(ctx,
						ctx.getString(R.string.PushAPI)).call(
						ctx.getString(R.string.namespace) + MethodName,
						envelope);
				SoapObject resp = (SoapObject) envelope.getResponse();
				actionresult.LoadElement(resp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return actionresult;
	}

	/**
	 * 上报推送的点击
	 * 
	 * @param ctx
	 * @param pushid
	 */
	public static ActionResult ReportPushCPClick(Context ctx, String pushid) {
		ActionResult actionresult = new ActionResult();
		try {
			// Follows the same pattern as ReportPushCPInstall, with pushid as the only parameter.
			// Offline, nothing is sent and the unfilled result comes back.
			if (NetStatus.isNetworkAvailable(ctx)) {
				String MethodName = "ReportPushCPClick";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("pushid", pushid);
				SoapObject request = Token.BuildRequest(ctx, MethodName, false,
						params);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpUtil.getHttpTransportSE(ctx,
						ctx.getString(R.string.PushAPI)).call(
						ctx.getString(R.string.namespace) + MethodName,
						envelope);
				SoapObject resp = (SoapObject) envelope.getResponse();
				actionresult.LoadElement(resp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return actionresult;

	}

	/**
	 * 上报推送的展示
	 * 
	 * @param ctx
	 * @param pushid
	 */
	public static ActionResult ReportPushCPDisplay(Context ctx, String pushid) {
		ActionResult actionresult = new ActionResult();
		try {
			// Reports a display with pushid alone. As in the other Report calls, failures are
			// logged and the unfilled ActionResult is returned rather than null.
			if (NetStatus.isNetworkAvailable(ctx)) {
				String MethodName = "ReportPushCPDisplay";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("pushid", pushid);
				SoapObject request = Token.BuildRequest(ctx, MethodName, false,
						params);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpUtil.getHttpTransportSE(ctx,
						ctx.getString(R.string.PushAPI)).call(
						ctx.getString(R.string.namespace) + MethodName,
						envelope);
				SoapObject resp = (SoapObject) envelope.getResponse();
				actionresult.LoadElement(resp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return actionresult;
	}

	/**
	 * 上报推送的下载
	 */
	public static ActionResult ReportPushCPDown(Context ctx, String pushid) {
		ActionResult actionresult = new ActionResult();
		try {
			// Reports a download with pushid alone. The result is non-null whether the call
			// succeeds, fails or is skipped for lack of a network.
			if (NetStatus.isNetworkAvailable(ctx)) {
				String MethodName = "ReportPushCPDown";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("pushid", pushid);
				SoapObject request = Token.BuildRequest(ctx, MethodName, false,
						params);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpUtil.getHttpTransportSE(ctx,
						ctx.getString(R.string.PushAPI)).call(
						ctx.getString(R.string.namespace) + MethodName,
						envelope);
				SoapObject resp = (SoapObject) envelope.getResponse();
				actionresult.LoadElement(resp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return actionresult;

	}

}
