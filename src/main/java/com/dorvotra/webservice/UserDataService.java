package com.dorvotra.webservice;

import android.content.Context;

import com.melroro.R;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.ActionResult;
import com.dorvotra.entity.AppNotification;
import com.dorvotra.entity.BookShelfTopRecom;
import com.dorvotra.entity.DefaultPayInfo;
import com.dorvotra.entity.DownloadPicInfo;
import com.dorvotra.entity.OnLineSetting;
import com.dorvotra.entity.QuanInfo;
import com.dorvotra.entity.QuanListInfo;
import com.dorvotra.entity.SMSYanZhengInfo;
import com.dorvotra.entity.SmsPayInfo;
import com.dorvotra.entity.SplashInfo;
import com.dorvotra.entity.TianyiPayInfo;
import com.dorvotra.entity.UnicomReadPayInfo;
import com.dorvotra.entity.UserAward;
import com.dorvotra.entity.UserInfo;
import com.dorvotra.entity.UserLoginResult;
import com.dorvotra.entity.UserPayGiftInfo;
import com.dorvotra.entity.UserPayResult;
import com.dorvotra.entity.UserRegisterResult;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.NetStatus;
import com.dorvotra.utility.Token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Has no fields and only static methods, so nothing is shared between calls here; every method
 * creates its own map, envelope and transport, and calls from different threads do not touch each
 * other's objects in this class.
 */
public class UserDataService {
	/**
	 * Sends an empty parameter map and never returns null. It makes no network check, and any
	 * exception is only printed, so a failed call returns the ActionResult in whatever state its
	 * constructor leaves it; callers must tell failure from that state, not from null.
	 */
	public static ActionResult GetAppUpdateInfo(Context context) {
		ActionResult res = new ActionResult();
		try {
			HashMap<String, Object> dic = new HashMap<String, Object>();
			// Every wrapper that uses Token.BuildRequest passes the same operation name here and
			// in the SOAP action below; the boolean flag is false for this call, and its effect is
			// decided inside Token.BuildRequest.
			SoapObject request = Token.BuildRequest(context, "GetAppUpdateInfo", false, dic);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			envelope.bodyOut = request;
			// dotNet makes ksoap2 use the encoding that .NET web services expect; every wrapper in
			// this class sets it the same way before the call.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			// The endpoint comes from the UserAPI string resource; only getTianyiPayInfo and
			// getUnicomReadPayInfo post to a fixed URL instead.
			ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
					context.getString(R.string.UserAPI));
			// The action is plain concatenation with no separator inserted, e.g. a namespace N
			// gives the action N followed directly by GetAppUpdateInfo.
			androidHttpTransport.call(context.getString(R.string.namespace) + "GetAppUpdateInfo", envelope);
			// getResponse returns the first child of the reply body and throws on a SOAP fault; a
			// primitive reply fails the cast, and both cases end in the catch below.
			SoapObject result = (SoapObject) envelope.getResponse();
			res.LoadElement(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Never returns null: offline or on any failure the SmsPayInfo is returned empty or, if
	 * LoadElement threw part way, partly filled, with the exception only printed. payMoney and
	 * specialPayType are boxed and may be null, in which case the map holds a null value for that
	 * key.
	 */
	public static SmsPayInfo GetSMSPayInfo(Context context, Integer payMoney, int payType, Integer specialPayType, String plusPara, String tradeNo) {
		SmsPayInfo info = new SmsPayInfo();
		try {
			HashMap<String, Object> dic = new HashMap<String, Object>();
			dic.put("paymoney", payMoney);
			dic.put("paytype", payType);
			dic.put("specialpaytype", specialPayType);
			dic.put("pluspara", plusPara);
			dic.put("tradeno", tradeNo);
			// The cast requires the application object to be a CustumApplication; a different
			// application class or a null operator throws here, so no request is made and the
			// empty SmsPayInfo is returned.
			dic.put("operater", ((CustumApplication) context.getApplicationContext()).getCurrentMobileOperater().toString());
			// Passes true to Token.BuildRequest, as do nine other wrappers here (among them
			// GetUserMoney, UserPay, UserPayUpdate and UserAutoLogin); all the other wrappers that
			// use BuildRequest pass false.
			SoapObject request = Token.BuildRequest(context, "GetSMSPayInfo", true, dic);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context, context.getString(R.string.UserAPI));
			androidHttpTransport.call(context.getString(R.string.namespace) + "GetSMSPayInfo", envelope);
			SoapObject result = (SoapObject) envelope.getResponse();
			info.LoadElement(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}

	/**
	 * Returns null both when offline and when anything fails, with nothing printed, so a non-null
	 * result means the reply was received and LoadElement finished without error. The local starts
	 * non-null only so that LoadElement can fill it on the success path.
	 */
	public static SMSYanZhengInfo GetSMSYanZhengInfo(Context context, String phoneNo, String tradeNo, Integer payType, Integer specialPayType, String plusPara) {
		SMSYanZhengInfo response = new SMSYanZhengInfo();
		try {
			if (!NetStatus.isNetworkAvailable(context)) {
				response = null;
			} else {
				HashMap<String, Object> dic = new HashMap<String, Object>();
				dic.put("tradeno", tradeNo);
				dic.put("phoneno", phoneNo);
				dic.put("paytype", payType);
				// The amount sent is always 10, whatever the caller passes; only tradeNo, phoneNo,
				// payType, specialPayType and plusPara come from the arguments.
				dic.put("paymoney", 10);
				dic.put("specialpaytype", specialPayType);
				dic.put("pluspara", plusPara);
				// The remote operation is GetUserSMSYanZhengInfo rather than the Java method name,
				// and the same string is used again in the SOAP action.
				SoapObject request = Token.BuildRequest(context, "GetUserSMSYanZhengInfo", false, dic);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
						context.getString(R.string.UserAPI));
				androidHttpTransport.call(context.getString(R.string.namespace) + "GetUserSMSYanZhengInfo", envelope);
				SoapObject result = (SoapObject) envelope.getResponse();
				response.LoadElement(result);
			}

		} catch (Exception e) {
			response = null;
		}
		return response;
	}

	/**
	 * Starts from a preset failure result, so an exception before a reply arrives (transport error
	 * or SOAP fault) returns success false with the default message. There is no network check.
	 * Once a reply arrives, the preset is replaced by a new object before LoadElement runs, so a
	 * load that throws part way returns that new, partly filled object instead of the preset.
	 */
	public static ActionResult GetSMSYanZhengResult(Context context, String operaterType, String tradeNo, String yzm) {
		ActionResult result = new ActionResult();
		result.setSuccess(false);
		result.setErrorMsg("未知错误");
		try {
			HashMap<String, Object> dic = new HashMap<String, Object>();
			dic.put("operatertype", operaterType);
			dic.put("tradeno", tradeNo);
			dic.put("yzm", yzm);
			SoapObject request = Token.BuildRequest(context, "GetUserSMSYanZhengResult", false, dic);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
					context.getString(R.string.UserAPI));
			androidHttpTransport.call(context.getString(R.string.namespace) + "GetUserSMSYanZhengResult", envelope);
			SoapObject response = (SoapObject) envelope.getResponse();
			result = new ActionResult();
			result.LoadElement(response);
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Returns null when offline or on any error; the SplashInfo is created only after a reply
	 * arrives, and a throwing LoadElement resets it to null, so a non-null result was fully
	 * loaded.
	 */
	public static SplashInfo GetSplashInfo(Context context) {
		SplashInfo response = null;
		try {
			if (NetStatus.isNetworkAvailable(context)) {
				HashMap<String, Object> dic = new HashMap<String, Object>();
				SoapObject request = Token.BuildRequest(context, "GetUserSplashInfo", false, dic);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
						context.getString(R.string.UserAPI));
				androidHttpTransport.call(context.getString(R.string.namespace) + "GetUserSplashInfo", envelope);
				SoapObject result = (SoapObject) envelope.getResponse();
				response = new SplashInfo();
				response.LoadElement(result);
			}
		} catch (Exception e) {
			response = null;
		}
		return response;
	}

	/**
	 * Returns null when offline or on any error, otherwise the DefaultPayInfo loaded from the
	 * reply of operation GetUserDefaultPayInfo2; the operator cast has the same CustumApplication
	 * requirement as in GetSMSPayInfo.
	 */
	public static DefaultPayInfo GetUserDefaultPayInfo(Context context) {
		DefaultPayInfo response = new DefaultPayInfo();
		try {
			if (!NetStatus.isNetworkAvailable(context)) {
				response = null;
			} else {
				HashMap<String, Object> dic = new HashMap<String, Object>();
				// The recommended pay type is fixed at 1022 here, while getUserPayGiftInfo and
				// UserRepeatPay take it from the caller as a string.
				dic.put("recommendpaytype", 1022);
				dic.put("operater", ((CustumApplication) context.getApplicationContext()).getCurrentMobileOperater().toString());
				// 需要传入手机号码
				dic.put("mobileno", LeDuUtil.GetPhoneNo(context));
				SoapObject request = Token.BuildRequest(context, "GetUserDefaultPayInfo2", false, dic);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
						context.getString(R.string.UserAPI));
				androidHttpTransport.call(context.getString(R.string.namespace) + "GetUserDefaultPayInfo2", envelope);
				SoapObject result = (SoapObject) envelope.getResponse();
				response.LoadElement(result);
			}
		} catch (Exception e) {
			response = null;
		}
		return response;
	}

	/**
	 * Never returns null: offline gives an empty list, and an exception part way through keeps the
	 * items already added, so a short list can mean a failed load rather than fewer records.
	 * Exceptions are printed.
	 */
	public static List<DownloadPicInfo> GetUserDownloadPicInfo(Context context) {
		List<DownloadPicInfo> response = new ArrayList<DownloadPicInfo>();
		try {
			if (NetStatus.isNetworkAvailable(context)) {
				HashMap<String, Object> dic = new HashMap<String, Object>();
				SoapObject request = Token.BuildRequest(context, "GetUserDownloadPicInfo", false, dic);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
						context.getString(R.string.UserAPI));
				androidHttpTransport.call(context.getString(R.string.namespace) + "GetUserDownloadPicInfo", envelope);
				SoapObject result = (SoapObject) envelope.getResponse();
				// The count is read once and each child is treated as one record; a child that is
				// not a SoapObject throws and stops the loop. For example, with three children
				// where the second is primitive, the list holds only the first item.
				int count = result.getPropertyCount();

				for (int i = 0; i < count; i++) {
					SoapObject xItem = (SoapObject) result.getProperty(i);
					DownloadPicInfo item = new DownloadPicInfo();
					item.LoadElement(xItem);
					response.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Offline, or on a transport or fault error, it returns the untouched default ActionResult and
	 * prints nothing; it never returns null.
	 */
	public static ActionResult GetUserGetShuBiQuan(Context context, int getType) {
		ActionResult result = new ActionResult();
		try {
			if (NetStatus.isNetworkAvailable(context)) {
				HashMap<String, Object> dic = new HashMap<String, Object>();
				dic.put("gettype", getType);
				SoapObject request = Token.BuildRequest(context, "GetUserGetShuBiQuan", false, dic);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context, context.getString(R.string.UserAPI));
				androidHttpTransport.call(context.getString(R.string.namespace) + "GetUserGetShuBiQuan", envelope);
				SoapObject response = (SoapObject) envelope.getResponse();
				ActionResult response2 = new ActionResult();
				// Both branches assign response2, so a LoadElement that throws part way still
				// returns that partly filled object instead of the default created at the top of
				// the method.
				try {
					response2.LoadElement(response);
					result = response2;
				} catch (Exception e) {
					result = response2;
				}
			}
		} catch (Exception e) {
		}
		return result;

	}

	/**
	 * Returns 0 when offline and on any failure, so a real value of 0 cannot be told apart from a
	 * failed call.
	 */
	public static int GetUserMoney(Context context) {
		int response = 0;
		try {
			if (NetStatus.isNetworkAvailable(context)) {
				HashMap<String, Object> dic = new HashMap<String, Object>();
				SoapObject request = Token.BuildRequest(context, "GetUserMoney", true, dic);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
						context.getString(R.string.UserAPI));
				androidHttpTransport.call(context.getString(R.string.namespace) + "GetUserMoney", envelope);
				Object result = envelope.getResponse();
				// The reply is read as a primitive and its text is parsed as a decimal int, e.g.
				// 250 gives 250; empty, non-numeric or out-of-range text throws
				// NumberFormatException, which the silent catch turns into 0.
				response = Integer.parseInt(result.toString());
			}
		} catch (Exception e2) {
		}
		return response;
	}

	/**
	 * Returns null when offline or on any error; listType and listPage are sent unchecked, so any
	 * paging limits are applied by the remote operation GetUserShuBiQuanList, not here.
	 */
	public static QuanListInfo GetUserQuanListInfo(Context context, int listType, int listPage) {
		QuanListInfo response = null;
		try {
			if (NetStatus.isNetworkAvailable(context)) {
				Map<String, Object> dic = new HashMap<String, Object>();
				dic.put("listtype", listType);
				dic.put("listpage", listPage);
				SoapObject request = Token.BuildRequest(context, "GetUserShuBiQuanList", false, dic);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
						context.getString(R.string.UserAPI));
				androidHttpTransport.call(context.getString(R.string.namespace) + "GetUserShuBiQuanList", envelope);
				SoapObject result = (SoapObject) envelope.getResponse();
				response = new QuanListInfo();
				response.LoadElement(result);
			}
		} catch (Exception e) {
			response = null;
		}
		return response;
	}

	/**
	 * The result depends on how the call fails. Offline returns the preset failure object with its
	 * default message, while an exception after the network check returns null, so callers must
	 * handle both. On success the preset object itself is passed to LoadElement rather than a new
	 * one.
	 */
	public static ActionResult GetUserShuBiQuanActiveResult(Context context, int quanId) {
		ActionResult response = new ActionResult();
		response.setSuccess(false);
		response.setErrorMsg("出现错误，请稍后再试");
		try {
			if (NetStatus.isNetworkAvailable(context)) {
				Map<String, Object> dic = new HashMap<String, Object>();
				dic.put("quanid", quanId);
				SoapObject request = Token.BuildRequest(context, "GetUserShuBiQuanActiveResult", true, dic);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
						context.getString(R.string.UserAPI));
				androidHttpTransport.call(context.getString(R.string.namespace) + "GetUserShuBiQuanActiveResult",
						envelope);
				SoapObject result = (SoapObject) envelope.getResponse();
				response.LoadElement(result);
			}
		} catch (Exception e) {
			response = null;
		}
		return response;
	}

	/**
	 * Returns null when offline or on any error; otherwise a QuanInfo created only after the reply
	 * arrived and loaded from it.
	 */
	public static QuanInfo GetUserShuBiQuanInfo(Context context, int quanId) {
		QuanInfo response = null;
		try {
			if (NetStatus.isNetworkAvailable(context)) {
				Map<String, Object> dic = new HashMap<String, Object>();
				dic.put("quanid", quanId);
				SoapObject request = Token.BuildRequest(context, "GetUserShuBiQuanInfo", false, dic);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
						context.getString(R.string.UserAPI));
				androidHttpTransport.call(context.getString(R.string.namespace) + "GetUserShuBiQuanInfo", envelope);
				SoapObject result = (SoapObject) envelope.getResponse();
				response = new QuanInfo();
				response.LoadElement(result);
			}
		} catch (Exception e) {
			response = null;
		}
		return response;
	}

	/**
	 * Returns null when offline or on any error, with nothing printed; the ActionResult exists
	 * only after a reply has been received.
	 */
	public static ActionResult ReportActivityLog(Context context, String op, String opPara) {
		ActionResult response = null;
		try {
			if (!NetStatus.isNetworkAvailable(context)) {
				response = null;
			} else {
				Map<String, Object> dic = new HashMap<String, Object>();
				// Sends the simple class name of the Context passed in, e.g. an Activity of class
				// MainActivity sends MainActivity; passing the application context would report
				// the application class name instead.
				dic.put("activity", context.getClass().getSimpleName());
				dic.put("op", op);
				dic.put("oppara", opPara);
				SoapObject request = Token.BuildRequest(context, "ReportActivityLog", false, dic);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
						context.getString(R.string.UserAPI));
				androidHttpTransport.call(context.getString(R.string.namespace) + "ReportActivityLog", envelope);
				SoapObject result = (SoapObject) envelope.getResponse();
				response = new ActionResult();
				response.LoadElement(result);
			}
		} catch (Exception e) {
			response = null;
		}
		return response;
	}

	/**
	 * Never returns null and prints nothing on failure; offline returns a default ActionResult
	 * without making a request, and an error after the request leaves it default or partly loaded.
	 */
	public static ActionResult ReportNotificationClick(Context context, String notifyNo) {
		ActionResult response = new ActionResult();
		try {
			if (NetStatus.isNetworkAvailable(context)) {
				Map<String, Object> dic = new HashMap<String, Object>();
				dic.put("notifyno", notifyNo);
				SoapObject request = Token.BuildRequest(context, "ReportNotificationClick", false, dic);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
						context.getString(R.string.UserAPI));
				androidHttpTransport.call(context.getString(R.string.namespace) + "ReportNotificationClick", envelope);
				SoapObject result = (SoapObject) envelope.getResponse();
				response.LoadElement(result);
			}
		} catch (Exception e) {
		}
		return response;
	}

	/**
	 * Follows the same steps as ReportNotificationClick with the operation
	 * ReportNotificationDisplay; the only other difference is that exceptions are printed.
	 */
	public static ActionResult ReportNotificationDisplay(Context context, String notifyNo) {
		ActionResult response = new ActionResult();
		try {
			if (NetStatus.isNetworkAvailable(context)) {
				Map<String, Object> dic = new HashMap<String, Object>();
				dic.put("notifyno", notifyNo);
				SoapObject request = Token.BuildRequest(context, "ReportNotificationDisplay", false, dic);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
						context.getString(R.string.UserAPI));
				androidHttpTransport.call(context.getString(R.string.namespace) + "ReportNotificationDisplay",
						envelope);
				SoapObject result = (SoapObject) envelope.getResponse();
				response.LoadElement(result);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Returns null when offline or on any error; passes true to Token.BuildRequest and sends the
	 * code text unchanged under quancode.
	 */
	public static ActionResult UserActiveShuBiQuanCode(Context context, String quanCode) {
		ActionResult response = null;
		try {
			if (NetStatus.isNetworkAvailable(context)) {
				Map<String, Object> dic = new HashMap<String, Object>();
				dic.put("quancode", quanCode);
				SoapObject request = Token.BuildRequest(context, "UserActiveShuBiQuanCode", true, dic);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
						context.getString(R.string.UserAPI));
				androidHttpTransport.call(context.getString(R.string.namespace) + "UserActiveShuBiQuanCode", envelope);
				SoapObject result = (SoapObject) envelope.getResponse();
				response = new ActionResult();
				response.LoadElement(result);
			}
		} catch (Exception e) {
			response = null;
		}
		return response;
	}

	/**
	 * Returns a UserInfo only when the reply's LoginResult equals loginsuccess, ignoring case
	 * (LoginSuccess also passes). Any other value, no network, or any exception returns null,
	 * including a missing LoginResult, which throws before the comparison. A null result therefore
	 * does not say which of these cases happened.
	 */
	public static UserInfo UserAutoLogin(Context context) {

		UserInfo response = null;
		try {
			if (NetStatus.isNetworkAvailable(context)) {
				Map<String, Object> dic = new HashMap<String, Object>();
				// The Wi-Fi state is sent as the string 1 or 0, not as a boolean.
				String iswifi = "0";
				if (NetStatus.isWiFiActive(context)) {
					iswifi = "1";
				}
				// The cast requires the application to be a CustumApplication; otherwise the
				// exception is caught and the method returns null.
				dic.put("op", ((CustumApplication) context.getApplicationContext()).getOp());
				dic.put("iswifi", iswifi);

				SoapObject request = Token.BuildRequest(context, "UserAutoLogin", true, dic);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
						context.getString(R.string.UserAPI));
				androidHttpTransport.call(context.getString(R.string.namespace) + "UserAutoLogin", envelope);
				SoapObject result = (SoapObject) envelope.getResponse();
				String loginResultString = result.getProperty("LoginResult").toString();
				if (loginResultString.equalsIgnoreCase("loginsuccess")) {
					// The user record is taken by position, as the second child of the reply,
					// while the other elements are read by name, so this relies on the reply
					// keeping that record at index 1.
					SoapObject xItem = (SoapObject) result.getProperty(1);
					response = new UserInfo();
					response.LoadElement(xItem);
					// UserAward and UserRecom are optional: when absent, the UserInfo is returned
					// without them. If loading either one throws, the whole method returns null
					// even though the login itself succeeded.
					if (result.hasProperty("UserAward")) {
						SoapObject awardXitem = (SoapObject) result.getProperty("UserAward");
						UserAward awardInfo = new UserAward();
						awardInfo.LoadElement(awardXitem);
						response.setUserAwardInfo(awardInfo);
					}
					if (result.hasProperty("UserRecom")) {
						SoapObject recomXitem = (SoapObject) result.getProperty("UserRecom");
						BookShelfTopRecom recomInfo = new BookShelfTopRecom();
						recomInfo.LoadElement(recomXitem);
						response.setUserRecom(recomInfo);
					}

				}
			}
		} catch (Exception e) {
			response = null;
		}
		return response;
	}

	/**
	 * Request, envelope and transport are built outside the try, so an exception from
	 * Token.BuildRequest, a resource lookup or HttpUtil reaches the caller. There is no network
	 * check, so a transport failure inside call returns the preset failure result. A reply that
	 * fails part way through LoadElement returns the new, partly loaded object.
	 */
	public static ActionResult UserBindPhone(Context context, String phone) {
		ActionResult result = new ActionResult();
		result.setSuccess(false);
		result.setErrorMsg("未知错误");
		Map<String, Object> dic = new HashMap<String, Object>();
		dic.put("phone", phone);
		SoapObject request = Token.BuildRequest(context, "UserBindPhone", false, dic);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
				context.getString(R.string.UserAPI));
		try {
			androidHttpTransport.call(context.getString(R.string.namespace) + "UserBindPhone", envelope);
			SoapObject response = (SoapObject) envelope.getResponse();
			result = new ActionResult();
			result.LoadElement(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * There is no network check, and any failure is printed and returns null rather than the
	 * default object created at the top.
	 */
	public static ActionResult UserFeedback(Context context, String qq, String mobile, String feedback) {
		ActionResult response = new ActionResult();
		try {
			Map<String, Object> dic = new HashMap<String, Object>();
			dic.put("mobile", mobile);
			dic.put("qq", qq);
			dic.put("feedback", feedback);
			SoapObject request = Token.BuildRequest(context, "UserFeedBack", false, dic);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
					context.getString(R.string.UserAPI));
			androidHttpTransport.call(context.getString(R.string.namespace) + "UserFeedBack", envelope);
			// Reads the first child of bodyIn directly instead of calling getResponse. A fault
			// reply fails the cast, and a reply with no children or a primitive first child also
			// throws, so each of these returns null.
			SoapObject resultRequestSOAP = (SoapObject) envelope.bodyIn;
			SoapObject resultSoap = (SoapObject) resultRequestSOAP.getProperty(0);
			response.LoadElement(resultSoap);
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	/**
	 * Uses the same preset-then-replace order as GetSMSYanZhengResult: errors before a reply give
	 * the failure preset, and a partial load returns the new object. There is no network check,
	 * and the catch prints nothing.
	 */
	public static ActionResult UserGetChangDuSelectBook(Context context, String cdId, String bookId) {
		ActionResult result = new ActionResult();
		result.setSuccess(false);
		result.setErrorMsg("未知错误");
		try {
			Map<String, Object> dic = new HashMap<String, Object>();
			dic.put("cdid", cdId);
			dic.put("bookid", bookId);
			SoapObject request = Token.BuildRequest(context, "UserGetChangDuSelectBook", false, dic);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
					context.getString(R.string.UserAPI));
			androidHttpTransport.call(context.getString(R.string.namespace) + "UserGetChangDuSelectBook", envelope);
			SoapObject response = (SoapObject) envelope.getResponse();
			result = new ActionResult();
			result.LoadElement(response);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * GetUserMoney parses a bare number, but this loads the reply into an ActionResult; it returns
	 * null when offline or on any error.
	 */
	public static ActionResult UserGetSBBMoney(Context context) {
		ActionResult response = null;
		try {
			if (NetStatus.isNetworkAvailable(context)) {
				HashMap<String, Object> dic = new HashMap<String, Object>();
				SoapObject request = Token.BuildRequest(context, "UserGetSBBMoney", true, dic);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
						context.getString(R.string.UserAPI));
				androidHttpTransport.call(context.getString(R.string.namespace) + "UserGetSBBMoney", envelope);
				SoapObject result = (SoapObject) envelope.getResponse();
				response = new ActionResult();
				response.LoadElement(result);
			}
		} catch (Exception e3) {
			e3.printStackTrace();
			response = null;
		}
		return response;
	}

	/**
	 * payMoney is a String here, while GetSMSPayInfo puts an Integer under the same paymoney key.
	 * As in UserBindPhone, setup errors propagate to the caller, and only the call and reply
	 * handling fall back to the preset failure result, or to a new partly loaded object if
	 * LoadElement throws.
	 */
	public static ActionResult UserPay(Context context, String payMoney, int payType, String tradeNo, int specialPayType, String plusPara) {
		ActionResult result = new ActionResult();
		result.setSuccess(false);
		result.setErrorMsg("未知错误");
		Map<String, Object> dic = new HashMap<String, Object>();
		dic.put("paymoney", payMoney);
		dic.put("paytype", payType);
		dic.put("tradeno", tradeNo);
		dic.put("specialpaytype", specialPayType);
		dic.put("pluspara", plusPara);

		SoapObject request = Token.BuildRequest(context, "UserPayPayTypePara", true, dic);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
				context.getString(R.string.UserAPI));
		try {

			androidHttpTransport.call(context.getString(R.string.namespace) + "UserPayPayTypePara", envelope);
			SoapObject response = (SoapObject) envelope.getResponse();
			result = new ActionResult();
			result.LoadElement(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Fills the UserPayResult element by element from named reply elements instead of using
	 * LoadElement, and never returns null once setup succeeds. The setters run in order, so a
	 * failing step leaves the earlier fields set: if RechargeMoney is not numeric, the success
	 * flag, message and unit are already set while both amounts keep their defaults. The exception
	 * is only printed.
	 */
	public static UserPayResult UserPayUpdate(Context context, String tradeNo, Integer isPayOn, Integer isPrePayOn) {
		UserPayResult result = new UserPayResult();
		Map<String, Object> dic = new HashMap<String, Object>();
		dic.put("tradeno", tradeNo);
		dic.put("ispayon", isPayOn);
		dic.put("isprepayon", isPrePayOn);
		SoapObject request = Token.BuildRequest(context, "UserPayUpdateWithPrePayOn", true, dic);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
				context.getString(R.string.UserAPI));
		try {
			androidHttpTransport.call(context.getString(R.string.namespace) + "UserPayUpdateWithPrePayOn", envelope);
			SoapObject response = (SoapObject) envelope.getResponse();
			// The comparison is exact and case-sensitive, so a reply of True or TRUE sets success
			// to false.
			result.setIsSuccess(response.getProperty("IsSuccess").toString().equals("true"));
			result.setErrorMessageString(response.getProperty("RechargeMessage").toString());
			result.setMoneyUnit(response.getProperty("MoneyUnit").toString());
			// Both amounts are parsed as decimal ints, e.g. RechargeMoney 100 and TotalMoney 350
			// set 100 and 350; a value beyond int range throws and leaves TotalMoney unset.
			result.setRechargeMoney(Integer.parseInt(response.getProperty("RechargeMoney").toString()));
			result.setTotalMoney(Integer.parseInt(response.getProperty("TotalMoney").toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns null when offline or on any error, with nothing printed; pushName and pushId are
	 * sent unchanged.
	 */
	public static ActionResult UserPushAccountBind(Context context, String pushName, String pushId) {
		ActionResult response = null;
		try {
			if (!NetStatus.isNetworkAvailable(context)) {
				response = null;
			} else {
				Map<String, Object> dic = new HashMap<String, Object>();
				dic.put("pushname", pushName);
				dic.put("pushid", pushId);
				SoapObject request = Token.BuildRequest(context, "UserPushAccountBind", false, dic);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
						context.getString(R.string.UserAPI));
				androidHttpTransport.call(context.getString(R.string.namespace) + "UserPushAccountBind", envelope);
				SoapObject result = (SoapObject) envelope.getResponse();
				response = new ActionResult();
				response.LoadElement(result);
			}
		} catch (Exception e) {
			response = null;
		}

		return response;
	}

	/**
	 * Returns null when offline or on any error, after printing the exception; the operator cast
	 * has the same requirement as in GetSMSPayInfo, and the remote operation is
	 * GetUserRepeatPayInfo.
	 */
	public static UserPayGiftInfo UserRepeatPay(Context context, String notifyNo, String plusPara, String recommendPayType) {
		UserPayGiftInfo response = new UserPayGiftInfo();
		try {
			if (!NetStatus.isNetworkAvailable(context)) {
				response = null;
			} else {
				HashMap<String, Object> dic = new HashMap<String, Object>();
				dic.put("notifyno", notifyNo);
				dic.put("recommendpaytype", recommendPayType);
				dic.put("pluspara", plusPara);
				dic.put("operater", ((CustumApplication) context.getApplicationContext()).getCurrentMobileOperater().toString());
				SoapObject request = Token.BuildRequest(context, "GetUserRepeatPayInfo", false, dic);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
						context.getString(R.string.UserAPI));
				androidHttpTransport.call(context.getString(R.string.namespace) + "GetUserRepeatPayInfo", envelope);
				SoapObject result = (SoapObject) envelope.getResponse();
				response.LoadElement(result);

			}
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	/**
	 * Returns null when offline or on any error; passes true to Token.BuildRequest and sends the
	 * amount as an int under money.
	 */
	public static ActionResult UserSBBIn(Context context, int money) {
		ActionResult response = null;
		try {
			if (NetStatus.isNetworkAvailable(context)) {
				Map<String, Object> dic = new HashMap<String, Object>();
				dic.put("money", money);
				SoapObject request = Token.BuildRequest(context, "UserSBBIn", true, dic);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
						context.getString(R.string.UserAPI));

				androidHttpTransport.call(context.getString(R.string.namespace) + "UserSBBIn", envelope);
				SoapObject result = (SoapObject) envelope.getResponse();
				response = new ActionResult();
				response.LoadElement(result);

			}
		} catch (Exception e2) {
			e2.printStackTrace();
			response = null;
		}
		return response;
	}

	/**
	 * Follows the same steps as UserSBBIn with the operation UserSBBOut: the same money key, the
	 * true flag and null on failure.
	 */
	public static ActionResult UserSBBOut(Context context, int money) {
		ActionResult response = null;
		try {
			if (NetStatus.isNetworkAvailable(context)) {
				Map<String, Object> dic = new HashMap<String, Object>();
				dic.put("money", money);
				SoapObject request = Token.BuildRequest(context, "UserSBBOut", true, dic);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
						context.getString(R.string.UserAPI));
				androidHttpTransport.call(context.getString(R.string.namespace) + "UserSBBOut", envelope);
				SoapObject result = (SoapObject) envelope.getResponse();
				response = new ActionResult();
				response.LoadElement(result);
			}
		} catch (Exception e2) {
			e2.printStackTrace();
			response = null;
		}
		return response;
	}

	/**
	 * There is no network check; any failure, including being offline, returns null instead of the
	 * object created at the top.
	 */
	public static UserLoginResult UserUpdate(Context context, String nickname, String email, String pwd, String newPwd) {
		UserLoginResult response = new UserLoginResult();
		try {
			Map<String, Object> dic = new HashMap<String, Object>();
			dic.put("nickname", nickname);
			dic.put("email", email);
			dic.put("newpwd", newPwd);
			SoapObject request = Token.BuildRequest(context, "UserUpdate", false, dic);
			// pwd is added to the SoapObject returned by Token.BuildRequest rather than put in the
			// map, so it never passes through BuildRequest and is appended after whatever
			// BuildRequest added.
			request.addProperty("pwd", pwd);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
					context.getString(R.string.UserAPI));
			androidHttpTransport.call(context.getString(R.string.namespace) + "UserUpdate", envelope);
			SoapObject result = (SoapObject) envelope.getResponse();
			response.LoadElement(result);
		} catch (Exception e) {
			response = null;
		}
		return response;
	}

	public static ActionResult UserUpdateProInfo(Context context) {
		ActionResult result = new ActionResult();
		result.setSuccess(false);
		result.setErrorMsg("未知错误");
		// This cast is outside any try, so an application that is not a CustumApplication makes
		// the method throw to the caller before any request is built.
		CustumApplication app = (CustumApplication) context.getApplicationContext();
		Map<String, Object> dic = new HashMap<String, Object>();

		// If GetIMSI returns null, string concatenation writes it as the text null, giving
		// imsi=null.
		String infoNameValuePairs = "imsi=" + LeDuUtil.GetIMSI(context);
		try {
			// String.valueOf writes a null operator as the text null, giving mobileoperater=null;
			// only an exception from getCurrentMobileOperater skips the pair and leaves just the
			// imsi part. Example: IMSI 123 and an operator whose text is Abc give
			// imsi=123&mobileoperater=abc.
			infoNameValuePairs = infoNameValuePairs + "&mobileoperater=" + String.valueOf(app.getCurrentMobileOperater()).toLowerCase();
		} catch (Exception e) {
		}
		dic.put("info", infoNameValuePairs);
		SoapObject request = Token.BuildRequest(context, "UserUpdateProInfo", false, dic);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
				context.getString(R.string.UserAPI));
		try {
			androidHttpTransport.call(context.getString(R.string.namespace) + "UserUpdateProInfo", envelope);
			SoapObject response = (SoapObject) envelope.getResponse();
			result = new ActionResult();
			result.LoadElement(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sends info exactly as given, whereas UserUpdateProInfo builds its own name=value string.
	 * Setup outside the try reaches the caller on error, and failures in the call fall back to the
	 * preset failure result.
	 */
	public static ActionResult UserUploadPhoneInfo(Context context, String info) {
		ActionResult result = new ActionResult();
		result.setSuccess(false);
		result.setErrorMsg("未知错误");
		Map<String, Object> dic = new HashMap<String, Object>();
		dic.put("info", info);
		SoapObject request = Token.BuildRequest(context, "UserUploadPhoneInfo", false, dic);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
				context.getString(R.string.UserAPI));
		try {
			androidHttpTransport.call(context.getString(R.string.namespace) + "UserUploadPhoneInfo", envelope);
			SoapObject response = (SoapObject) envelope.getResponse();
			result = new ActionResult();
			result.LoadElement(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns null when offline, on any error, or when getResponse yields null; that last case
	 * occurs for a reply with no children and is checked explicitly before LoadElement.
	 */
	public static AppNotification getExitNotification(Context context) {
		AppNotification response = null;
		try {
			if (NetStatus.isNetworkAvailable(context)) {
				HashMap<String, Object> dic = new HashMap<String, Object>();

				SoapObject request = Token.BuildRequest(context, "GetUserExitNotification", false, dic);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
						context.getString(R.string.UserAPI));
				androidHttpTransport.call(context.getString(R.string.namespace) + "GetUserExitNotification", envelope);
				SoapObject result = (SoapObject) envelope.getResponse();
				if (result != null) {
					response = new AppNotification();
					response.LoadElement(result);
				}
			}
		} catch (Exception e) {
			response = null;
		}
		return response;
	}

	/**
	 * Skips the request when notifyNo is non-empty and AppNotification.CheckNotifyNOHandled
	 * reports it as handled. A null or empty notifyNo always goes to the server, and an exception
	 * from the check is swallowed, so the request is still made.
	 */
	public static AppNotification getNotification(Context context, String notifyType, String notifyNo,
			String plusPara) {
		AppNotification response = null;
		try {
			if (NetStatus.isNetworkAvailable(context)) {
				try {
					if (notifyNo != null && !notifyNo.equalsIgnoreCase("")) {
						if (AppNotification.CheckNotifyNOHandled(context, notifyNo)) {
							// response is still null here, so this early return gives the caller
							// the same null as being offline or a failure.
							return response;
						}
					}
				} catch (Exception e) {
				}
				HashMap<String, Object> dic = new HashMap<String, Object>();
				dic.put("notifytype", notifyType);
				dic.put("notifyno", notifyNo);
				dic.put("pluspara", plusPara);
				SoapObject request = Token.BuildRequest(context, "GetAppNotification", false, dic);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
						context.getString(R.string.UserAPI));
				androidHttpTransport.call(context.getString(R.string.namespace) + "GetAppNotification", envelope);
				SoapObject result = (SoapObject) envelope.getResponse();
				response = new AppNotification();
				response.LoadElement(result);
			}
		} catch (Exception e) {
			response = null;
		}
		return response;
	}

	/**
	 * Never returns null: offline gives an empty list, and an error at reply level returns the
	 * items loaded so far, with nothing printed.
	 */
	public static List<OnLineSetting> getOnLineSettings(Context context) {
		List<OnLineSetting> response = new ArrayList<OnLineSetting>();
		try {
			if (NetStatus.isNetworkAvailable(context)) {
				HashMap<String, Object> dic = new HashMap<String, Object>();
				SoapObject request = Token.BuildRequest(context, "GetUserSettings", false, dic);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
						context.getString(R.string.UserAPI));
				androidHttpTransport.call(context.getString(R.string.namespace) + "GetUserSettings", envelope);
				SoapObject result = (SoapObject) envelope.getResponse();

				for (int i = 0; i < result.getPropertyCount(); i++) {
					// Each child gets its own try, so one that fails to cast or load is skipped
					// and the loop goes on; with five children where the third is bad, the list
					// holds four settings. A null reply throws on the first getPropertyCount and
					// returns the empty list.
					try {
						OnLineSetting item = new OnLineSetting();
						SoapObject itemSoap = (SoapObject) result.getProperty(i);
						item.LoadElement(itemSoap);
						response.add(item);
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e2) {
		}
		return response;
	}

	/**
	 * Builds its SoapObject directly with the namespace, without Token.BuildRequest or any token,
	 * makes no network check, and posts to a fixed URL instead of the UserAPI resource. Any error
	 * in the call or the parse prints and returns null, while setup errors before the try reach
	 * the caller.
	 */
	public static TianyiPayInfo getTianyiPayInfo(Context context, String userId, Integer payMoney,
			Integer specialPayType) {
		TianyiPayInfo result = new TianyiPayInfo();
		SoapObject request = new SoapObject(context.getString(R.string.namespace), "GetTianyiPay3");
		request.addProperty("userid", userId);
		// versionid and mediacode come from LeDuUtil, so the caller supplies only the user id, the
		// amount and the special pay type.
		request.addProperty("versionid", LeDuUtil.getVersionName(context));
		request.addProperty("paymoney", payMoney);
		request.addProperty("mediacode", LeDuUtil.getMediaCode(context));
		request.addProperty("specialpaytype", specialPayType);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
				"http://pay.example/tianyipay/tianyipay.asmx");
		try {
			androidHttpTransport.call(context.getString(R.string.namespace) + "GetTianyiPay4", envelope);
			SoapObject response = (SoapObject) envelope.getResponse();
			result.LoadElement(response);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Follows the same hand-built, token-free pattern as getTianyiPayInfo with a different fixed
	 * URL. It also sends the device IMEI and takes the user id as uid, and returns null on any
	 * error in the call or the parse.
	 */
	public static UnicomReadPayInfo getUnicomReadPayInfo(Context context, String uid, Integer payMoney,
			Integer specialPayType) {
		UnicomReadPayInfo result = new UnicomReadPayInfo();
		SoapObject request = new SoapObject(context.getString(R.string.namespace), "GetTradeInfo3");
		request.addProperty("imei", LeDuUtil.GetIMEI(context));
		request.addProperty("uid", uid);
		request.addProperty("versionid", LeDuUtil.getVersionName(context));
		request.addProperty("paymoney", payMoney);
		request.addProperty("mediacode", LeDuUtil.getMediaCode(context));
		request.addProperty("specialpaytype", specialPayType);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
				"http://pay.example/unionread/unicom.asmx");
		try {
			androidHttpTransport.call(context.getString(R.string.namespace) + "GetTradeInfo3", envelope);
			SoapObject response = (SoapObject) envelope.getResponse();
			result.LoadElement(response);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Returns null when offline or on any error, after printing the exception; the operator cast
	 * has the same requirement as in GetSMSPayInfo, and the remote operation is
	 * GetUserPayGiftInfoV2.
	 */
	public static UserPayGiftInfo getUserPayGiftInfo(Context context, String bookId, String recommendPayType,
			String payPara) {
		UserPayGiftInfo response = new UserPayGiftInfo();
		try {
			if (!NetStatus.isNetworkAvailable(context)) {
				response = null;
			} else {
				// A null payPara becomes an empty string, so paypara is never null in the map; an
				// empty string passes through unchanged.
				if (payPara == null || payPara.equalsIgnoreCase("")) {
					payPara = "";
				}
				HashMap<String, Object> dic = new HashMap<String, Object>();
				dic.put("bookid", bookId);
				dic.put("recommendpaytype", recommendPayType);
				dic.put("paypara", payPara);
				dic.put("operater", ((CustumApplication) context.getApplicationContext()).getCurrentMobileOperater().toString());
				SoapObject request = Token.BuildRequest(context, "GetUserPayGiftInfoV2", false, dic);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
						context.getString(R.string.UserAPI));
				androidHttpTransport.call(context.getString(R.string.namespace) + "GetUserPayGiftInfoV2", envelope);
				SoapObject result = (SoapObject) envelope.getResponse();
				response.LoadElement(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	/**
	 * Has no network check and does not use Token.BuildRequest: the fields are added by hand and
	 * then passed through Token.AddToken. Returns null when LoginResult is not loginsuccess
	 * (ignoring case) or on any error in the call or the parse; setup errors before the try reach
	 * the caller.
	 */
	public static UserInfo login(Context context, String email, String password) {
		UserInfo user = null;
		SoapObject request = new SoapObject(context.getString(R.string.namespace), "UserLogin");
		request.addProperty("versionid", LeDuUtil.getVersionName(context));
		request.addProperty("imei", LeDuUtil.GetIMEI(context));
		request.addProperty("mediacode", LeDuUtil.getMediaCode(context));
		request.addProperty("email", email);
		request.addProperty("password", password);
		// The request that is sent is the object AddToken returns, so every field is added before
		// this call and the local is reassigned to its result.
		request = Token.AddToken(context, request);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
				context.getString(R.string.UserAPI));
		try {
			androidHttpTransport.call(context.getString(R.string.namespace) + "UserLogin", envelope);
			SoapObject response = (SoapObject) envelope.getResponse();
			String loginResultString = response.getProperty("LoginResult").toString();
			if (loginResultString.equalsIgnoreCase("loginsuccess")) {
				// As in UserAutoLogin, the user record is the second child by position; the
				// optional award and recommendation elements read there are not read here.
				SoapObject result = (SoapObject) response.getProperty(1);
				user = new UserInfo();
				user.LoadElement(result);
			}

		} catch (Exception e) {
			e.printStackTrace();
			user = null;
		}
		return user;
	}

	/**
	 * Returns null when offline or on any error, after printing the exception; like login it
	 * builds the request by hand, but it adds no token.
	 */
	public static UserRegisterResult register(Context context, String email, String password, String nickname) {
		UserRegisterResult response = null;
		try {
			if (!NetStatus.isNetworkAvailable(context)) {
				response = null;
			} else {
				SoapObject request = new SoapObject(context.getString(R.string.namespace), "UserRegister");
				String deviceId = LeDuUtil.GetIMEI(context);
				// A null or empty IMEI is sent as an empty string, so deviceid is never null in
				// the request.
				if (deviceId == null || deviceId.length() < 1) {
					deviceId = "";
				}
				request.addProperty("deviceid", deviceId);
				request.addProperty("email", email);
				request.addProperty("nickname", nickname);
				request.addProperty("password", password);
				// sex is always sent with the same fixed value, and the caller has no argument to
				// change it.
				request.addProperty("sex", "男");
				request.addProperty("mediacode", LeDuUtil.getMediaCode(context));

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				ExtentHttpTransport androidHttpTransport = HttpUtil.getHttpTransportSE(context,
						context.getString(R.string.UserAPI));

				androidHttpTransport.call(context.getString(R.string.namespace) + "UserRegister", envelope);
				SoapObject result = (SoapObject) envelope.getResponse();
				response = new UserRegisterResult();
				response.LoadElement(result);
			}
		} catch (Exception e11) {
			e11.printStackTrace();
			response = null;
		}
		return response;
	}
}
