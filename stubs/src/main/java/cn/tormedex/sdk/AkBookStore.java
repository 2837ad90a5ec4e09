/*
 * Stand-in for the online book SDK (cn.tormedex.sdk), which can't be had: its entry point.
 * init keeps the application context; the store listener takes the book the host hands over
 * and keeps it as the SDK's current book.
 */
package cn.tormedex.sdk;

import android.content.Context;

public class AkBookStore {

	private static Context sContext;
	private static final ListenerStore sListenerStore = new ListenerStore();

	public static void init(Context context, boolean option) {
		sContext = context.getApplicationContext();
	}

	public static ListenerStore getListenerStore() {
		return sListenerStore;
	}

	/**
	 * Receives books from the host app.
	 */
	public static class ListenerStore {

		private int mMode;
		private AkBookInfo mBook;

		public synchronized void onSetBook(int mode, AkBookInfo book) {
			mMode = mode;
			mBook = book;
		}
	}
}
