/*
 * Calls three operations of a SOAP 1.1 web service at the address held in the SCAPI string
 * resource and turns the replies into entity objects. Each public method puts op and oppara into a
 * map, and Token.BuildRequest wraps them into a request named after the operation. The request is
 * sent with a SOAPAction made from the application's namespace plus that name, and the reply is
 * loaded through the entities' LoadElement. Every method returns null instead of throwing when the
 * reply is missing or any step fails, so callers must check for null.
 */
package com.dorvotra.webservice;

import android.content.Context;

import com.melroro.R;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.sc.IndexData;
import com.dorvotra.entity.sc.LinkInfo;
import com.dorvotra.utility.NetStatus;
import com.dorvotra.utility.Token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * 首页数据服务
 */
public class SCDataService {
	/**
	 * 获取首页数据
	 */
	public static IndexData GetIndexData(Context context,String op,String oppara) {
		IndexData bl = null;
		// Returns null at once when there is no network, before any request is built; GetLinkList
		// and GetBookList make no such check.
		if(!NetStatus.isNetworkAvailable(context))return bl;
		Map<String, Object> params = new HashMap<String,Object>();
		params.put("op", op);
		params.put("oppara",oppara);
		// 构造请求
		SoapObject soapObject = Token.BuildRequest(context,"GetIndexData", false, params);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		// dotNet makes ksoap2 encode the request in the form a .NET service expects.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		ExtentHttpTransport ht = HttpUtil.getHttpTransportSE(context, context.getString(R.string.SCAPI));

		try {
			String nameSpace = ((CustumApplication) context
					.getApplicationContext()).GetNameSpace();
			// The SOAPAction is the namespace with the operation name appended directly, with no
			// separator added between them.
			ht.call(nameSpace + "GetIndexData", envelope);
			// The cast throws if the reply is a plain value rather than a complex object, and the
			// catch below turns that into a null result.
			SoapObject response = (SoapObject) envelope.getResponse();
			if (response == null) {
				return bl;
			}
			bl = new IndexData();
			bl.LoadElement(response);
		} catch (Exception e) {
				// Any failure in the call, the cast or the parsing is printed and reported as
				// null, the same result as receiving no reply.
				e.printStackTrace();
				bl = null;
		}
		return bl;
	}
	/**
	 * 获取连接信息
	 */
	public static List<LinkInfo> GetLinkList(Context context,String op,String oppara) {
		List<LinkInfo> bl = null;
		Map<String, Object> params = new HashMap<String,Object>();
		params.put("op", op);
		params.put("oppara",oppara);
		// 构造请求
				SoapObject soapObject = Token.BuildRequest(context,"GetLinkList", false, params);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		ExtentHttpTransport ht = HttpUtil.getHttpTransportSE(context, context.getString(R.string.SCAPI));

		try {
			String nameSpace = ((CustumApplication) context
					.getApplicationContext()).GetNameSpace();
			ht.call(nameSpace + "GetLinkList", envelope);
			SoapObject response = (SoapObject) envelope.getResponse();
			if (response == null) {
				return bl;
			}
			// Each child property of the reply is one link record. A reply with no children yields
			// an empty list rather than null, so an empty result can be told apart from a failed
			// one.
			int count = response.getPropertyCount();
			bl = new ArrayList<LinkInfo>();
			for (int i = 0; i < count; i++) {
				SoapObject item = (SoapObject) response.getProperty(i);
				LinkInfo b = new LinkInfo();
				b.LoadElement(item);
				bl.add(b);
			}
		} catch (Exception e) {
				e.printStackTrace();
				bl = null;
		}
		return bl;
	}
	   
	/**
	 * 获取书籍列表
	 */
	public static List<BookInfo> GetBookList(Context context,String op,String oppara) {
		List<BookInfo> bl = null;
		Map<String, Object> params = new HashMap<String,Object>();
		params.put("op", op);
		params.put("oppara",oppara);
		// 构造请求
				SoapObject soapObject = Token.BuildRequest(context,"GetBookList", false, params);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		ExtentHttpTransport ht = HttpUtil.getHttpTransportSE(context, context.getString(R.string.SCAPI));

		try {
			String nameSpace = ((CustumApplication) context
					.getApplicationContext()).GetNameSpace();
			ht.call(nameSpace + "GetBookList", envelope);
			SoapObject response = (SoapObject) envelope.getResponse();
			if (response == null) {
				return bl;
			}
			// One BookInfo is built per child of the reply, in reply order, and zero children give
			// an empty list.
			int count = response.getPropertyCount();
			bl = new ArrayList<BookInfo>();
			for (int i = 0; i < count; i++) {
				SoapObject item = (SoapObject) response.getProperty(i);
				BookInfo b = new BookInfo();
				b.LoadElement(item);
				bl.add(b);
			}
		} catch (Exception e) {
				e.printStackTrace();
				bl = null;
		}
		return bl;
	}
	 
}
