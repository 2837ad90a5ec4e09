/*
 * Stand-in for the online book SDK (cn.tormedex.sdk), which can't be had: the callback type
 * of its asynchronous calls. mId 1 in onComplete means success.
 */
package cn.tormedex.sdk;

public interface AkListenerCall {

	void onComplete(int callId, int mId, Object result);

	void onFail(int errCode, String err);
}
