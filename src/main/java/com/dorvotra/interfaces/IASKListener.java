/*
 * Callback contract for network requests, reporting completion or an error per request id.
 */
package com.dorvotra.interfaces;

/*
 * 网络请求通用回调方法接口
 */
public interface IASKListener {
	
	public void OnComplete(int requestid,int status , Object ret);

	public void OnError(int requestid, String error);
}
