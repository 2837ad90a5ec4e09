/*
 * Keeps recent network-error details per key in a static LRU cache of Record objects. addLog
 * appends a stack text to the key's record and replaces its last url and page content. The getters
 * read those values back. All three getters and addLog hold the cache lock, so a lookup and the
 * put that follows it happen as one step. exceptionToString turns an exception into trace text
 * that can serve as a stack entry.
 */
package com.dalreren.logic;

import android.util.LruCache;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Stack;

public class ErrorLog {

	// 按 key 保存最近的错误记录
	private static LruCache cache = new LruCache(10);

	/**
	 * 最近发生网络超时的地址
	 */
	public static String socketTimeOutUrl = "";
	/**
	 * 最近发生网络超时的时间
	 */
	public static long socketTime = 0;

	public static class Record {
		private Stack history;// 每一个网络操作记录对应的堆栈
		private String url;// 最后一次网络前请求的地址
		private String pageContent;// 最后一次网络返回的内容

		public Record() {
			history = new Stack();
		}

		/**
		 * Stack texts pile up across calls, while url and page content are overwritten, so only
		 * the latest request's values remain.
		 */
		public void add(String stack, String pageContent, String url) {
			history.add(stack);
			this.url = url;
			this.pageContent = pageContent;
		}

		public Stack getHistory() {
			return history;
		}

		public String getPageContent() {
			return pageContent;
		}

		public String getUrl() {
			return url;
		}

	}

	public static void addLog(String key, String stack, String pageContent,
			String url) {
		synchronized (cache) {
			// A null key is ignored, so nothing is recorded.
			if (key != null) {
				Record record = (Record) cache.get(key);
				if (record == null) {
					record = new Record();
					cache.put(key, record);
				}
				record.add(stack, pageContent, url);
			}
		}

	}

	public static void clear(String key) {
		synchronized (cache) {
			if (key != null) {
				cache.remove(key);
			}
		}
	}

	public static String exceptionToString(Exception e) {
		StringWriter strWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(strWriter);
		e.printStackTrace(writer);
		writer.close();
		return strWriter.toString();
	}

	/**
	 * Joins the stack entries in insertion order with no separator. It returns "null" for a null
	 * key but an empty string for an unknown key.
	 */
	public static String getStack(String key) {
		synchronized (cache) {
			if (key == null) {
				return "null";
			}
			Record record = (Record) cache.get(key);
			if (record != null) {
				Stack history = record.getHistory();
				StringBuilder builder = new StringBuilder();
				for (Object str : history) {
					builder.append((String) str);
				}
				return builder.toString();
			} else {
				return "";
			}
		}
	}

	public static String getPageContent(String key) {
		synchronized (cache) {
			if (key == null) {
				return "null";
			}
			Record record = (Record) cache.get(key);
			if (record != null) {
				String returnStr = record.getPageContent();
				// Unset or empty content is reported as the literal text "null", the same as a
				// missing record.
				if (returnStr == null || "".equals(returnStr)) {
					return "null";
				}
				return returnStr;
			} else {
				return "null";
			}
		}
	}

	public static String getUrl(String key) {
		synchronized (cache) {
			if (key == null) {
				return "null";
			}
			Record record = (Record) cache.get(key);
			if (record != null) {
				String returnStr = record.getUrl();
				if (returnStr == null || "".equals(returnStr)) {
					return "null";
				}
				return returnStr;
			} else {
				return "null";
			}
		}
	}

}
