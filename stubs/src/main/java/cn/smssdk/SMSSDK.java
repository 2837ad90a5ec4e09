// Stand-in for the SMS verification SDK (a sign-in service that can't be had). No SMS is sent:
// getVerificationCode makes a 4-digit code for the number and keeps it here; submitVerificationCode
// accepts that code only. Results reach the registered handlers on a background thread, as the
// SDK's do.
package cn.smssdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import android.content.Context;

public class SMSSDK {

	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;

	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	private static final HashMap<String, String> codes = new HashMap<String, String>();

	/**
	 * This stub ignores the context, app key and secret, while the SDK initializes with them
	 * before it will send codes.
	 */
	public static void initSDK(Context ctx, String appKey, String appSecret) {
	}

	public static void registerEventHandler(EventHandler handler) {
		synchronized (handlers) {
			handlers.add(handler);
		}
	}

	public static void unregisterAllEventHandler() {
		synchronized (handlers) {
			handlers.clear();
		}
	}

	public static void getVerificationCode(String country, String phone) {
		if (phone == null || !phone.matches("1\\d{10}")) {
			post(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new Throwable("手机号码格式不正确"));
			return;
		}
		synchronized (codes) {
			codes.put(country + phone, String.format("%04d", new Random().nextInt(10000)));
		}
		post(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.TRUE);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		String sent;
		synchronized (codes) {
			sent = codes.get(country + phone);
		}
		if (sent != null && sent.equals(code)) {
			post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
		} else {
			post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("验证码错误"));
		}
	}

	/** The code "sent" to a number: what the user would read in the SMS. */
	public static String getSentCode(String country, String phone) {
		synchronized (codes) {
			return codes.get(country + phone);
		}
	}

	private static void post(final int event, final int result, final Object data) {
		final List<EventHandler> targets;
		synchronized (handlers) {
			targets = new ArrayList<EventHandler>(handlers);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (EventHandler h : targets)
					h.afterEvent(event, result, data);
			}
		}).start();
	}
}
