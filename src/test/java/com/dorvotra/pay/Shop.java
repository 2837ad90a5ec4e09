package com.dorvotra.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.dorvotra.AppLaunch;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.BookShelfTopRecom;
import com.dorvotra.entity.UserInfo;
import com.dorvotra.popup.AlertDialogPopUp;

/** Test helper for the pay tests: a signed-in reader of the book-server stand-in, a screen to run ops from, and what the screens show. */
class Shop {
	final CustumApplication app = (CustumApplication) RuntimeEnvironment.getApplication();
	final UserInfo user;
	final Activity host;
	/** The messages the popups and the pay tool report to the page that opened them. */
	final List<Message> messages = new ArrayList<Message>();
	/**
	 * Messages arrive only when the main looper runs, so Got is checked after a step that idles
	 * it.
	 */
	final Handler page = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Copied because the looper recycles the message once handleMessage returns.
			messages.add(Message.obtain(msg));
		}
	};
	final CommandHelper helper;

	Shop() {
		user = AppLaunch.SignIn();
		// A plain set-up Activity gives CommandHelper a real context and window to start screens
		// from.
		host = Robolectric.buildActivity(Activity.class).setup().get();
		helper = new CommandHelper(host, host.getWindow().getDecorView(), page);
	}

	/** Runs a server op as a page's link would, and returns the screen it opens. */
	Intent Op(String op, String para) {
		BookShelfTopRecom recom = new BookShelfTopRecom();
		recom.setRecomOp(op);
		recom.setOpPara(para);
		helper.HandleOp(recom);
		return AppLaunch.WaitForStart(host, 3000);
	}

	/** Opens a screen as the system would, with its window focused (where these screens build themselves). */
	static <T extends Activity> T Open(Intent intent) {
		return AppLaunch.Open(intent, 1500);
	}

	/** The text of the alert dialog on screen, or "" when none shows. */
	static String Alert() {
		AlertDialogPopUp dialog = AlertDialogPopUp.instance;
		// Returns "" rather than null so callers can call contains and pass the text as the
		// assertion message.
		return dialog != null && dialog.isShowing() ? AppLaunch.VisibleText(dialog.getContentView()) : "";
	}

	/**
	 * True if any message with this what has arrived since the Shop was built; the list is never
	 * cleared.
	 */
	boolean Got(int what) {
		for (Message m : messages)
			if (m.what == what)
				return true;
		return false;
	}
}
