package com.dalreren.logic.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;

import com.dalreren.logic.DZReadAbstract;
import com.dalreren.parse.AkVisenHelper;

import bookserver.BookServer;

/**
 * What the tasks report to their observer: com.dalreren.logic.Observer calls update and addLog by
 * reflection on a class whose simple name is "Observer".
 */
public class RecordingObserver {

	/**
	 * Keep the simple name Observer, because the reflective calls find the class only by that
	 * name.
	 */
	public static class Observer implements Serializable {
		public final List<Object[]> updates = new ArrayList<Object[]>();

		public void update(boolean result, int what, Exception e, String errCode, String errDes, Map map) {
			// Only result, what, errCode and map are kept. The exception and errDes are dropped,
			// so tests read errdes from the map.
			updates.add(new Object[] {result, what, errCode, map});
		}

		public void addLog(String step, String page, String url) {
		}
	}

	/** The carrier tasks' tests: the stand-in runs, the conf comes fresh from the asset, an observer listens. */
	public abstract static class Tasks {
		protected static final String WAP = "http://" + BookServer.HOST + ":" + BookServer.PORT + "/portal/wap/";
		protected Observer observer;
		protected Map<String, Object> param;

		@Before
		public void listen() {
			// Deleting the conf makes the task code copy it again from the asset for each test.
			AkVisenHelper.delConf();
			observer = new Observer();
			// A fresh map per test, holding the observer under KEY_OBSERVER.
			param = new HashMap<String, Object>();
			param.put(DZReadAbstract.KEY_OBSERVER, observer);
		}
	}
}
