// Stand-in for the SMS verification SDK (a sign-in service that can't be had): the callback.
package cn.smssdk;

public class EventHandler {

	public void afterEvent(int event, int result, Object data) {
	}
}
