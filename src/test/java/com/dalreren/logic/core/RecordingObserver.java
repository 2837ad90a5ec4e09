package com.dalreren.logic.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the tasks report to their observer: com.dalreren.logic.Observer calls update and addLog by
 * reflection on a class whose simple name is "Observer".
 */
public class RecordingObserver {

	public static class Observer implements Serializable {
		public final List<Object[]> updates = new ArrayList<Object[]>();

		public void update(boolean result, int what, Exception e, String errCode, String errDes, Map map) {
			updates.add(new Object[] {result, what, errCode, map});
		}

		public void addLog(String step, String page, String url) {
		}
	}
}
