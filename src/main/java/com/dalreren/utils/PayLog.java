/*
 * Static logging helper that turns any object, including nested maps, lists and arrays, into
 * indented text and sends it to the Android log or to a text file on external storage. Each logcat
 * method compares the shared static level with its priority constant and returns -1 without
 * logging when level is higher, otherwise the result of the Log call. File methods build a path
 * under the external storage root and pass through f(String, Object), which appends a timestamped
 * entry and rotates the file at 512 KB. record queues a RecordTask on a background thread only
 * when a record switch is on.
 */
package com.dalreren.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PayLog {
	public static final int VERBOSE = 2;
	public static final int DEBUG = 3;
	public static final int INFO = 4;
	public static final int WARN = 5;
	public static final int ERROR = 6;
	public static final int ASSERT = 7;
	
	/**
	 * Shared threshold for every logcat method; at the default ASSERT each of d, e, i, v and w
	 * fails its check and returns -1 without logging.
	 */
	public static int level = ASSERT;
	public static boolean recordSwitch = false;
	public static boolean recordSwitchByNet = false;
	
	/**
	 * A single thread, so queued RecordTasks run one at a time in the order they were submitted.
	 */
	static Executor recordExecutor = Executors.newSingleThreadExecutor();
	static Executor logExecutor = Executors.newSingleThreadExecutor();
	
	static long expireMillis = 2 * 24 * 60 * 60 * 1000; //两天，以毫秒计
	static long maxSizeBytes = 10 * 1024 * 1024; //10M，以字节计
	
	/**
	 * Recurses into map values, list items and array elements, adding one space to prefix per
	 * nesting level; map keys use plain toString. A non-empty collection opens with a size header
	 * and closes with a matching footer, one element per line, an empty one gives a marker, and
	 * null gives a fixed marker with no prefix. Example: a list of 1 and 2 with prefix "" gives a
	 * newline, the size-2 header, lines " 1" and " 2", then the footer.
	 */
	private static String formatObject(String prefix, Object log) {
		if (log == null)
			return "<--log msg is null-->";
		if (log instanceof Map<?, ?>) {
			StringBuilder sb = new StringBuilder(prefix);
			Map<?, ?> map = (Map<?, ?>) log;
			if (!map.isEmpty()) {
				sb.append("\n/^^(map size:").append(map.size()).append(")^^\\\n");
				Iterator<?> it = map.entrySet().iterator();
				Map.Entry<?, ?> e = null;
				while (it.hasNext()) {
					e = (Map.Entry<?, ?>) it.next();
					
					sb.append(prefix).append(e.getKey()).append(" = ").append(formatObject(prefix + " ", e.getValue())).append("\n");
				}
				sb.append("\\__(map size:").append(map.size()).append(")__/\n");
			} else {
				sb.append("<--map is empty-->");
			}
			return sb.toString();
		} else if (log instanceof List<?>) {
			StringBuilder sb = new StringBuilder(prefix);
			List<?> list = (List<?>)log;
			if (!list.isEmpty()) {
				sb.append("\n/^^(list size:").append(list.size()).append(")^^\\\n");
				for (Object obj : list) {
					sb.append(prefix).append(formatObject(prefix + " ", obj)).append("\n");
				}
				
				sb.append("\\__(list size:").append(list.size()).append(")__/\n");
			} else {
				sb.append("<--list is empty-->");
			}
			return sb.toString();
		} else if (log instanceof Object[]) {
			StringBuilder sb = new StringBuilder(prefix);
			Object[] ary = (Object[])log;
			if (ary.length != 0) {
				sb.append("\n/^^(array length:").append(ary.length).append(")^^\\\n");
				for (Object obj : ary) {
					sb.append(prefix).append(formatObject(prefix + " ", obj)).append("\n");
				}
				sb.append("\\__(array length:").append(ary.length).append(")__/\n");
			} else {
				sb.append("<--array is empty-->");
			}
			return sb.toString();
		}
		// Anything else, a String included, is the prefix plus its toString, so formatting an
		// already formatted string with an empty prefix leaves it unchanged.
		return prefix + log;
	}
	
	/**
	 * Deletes files, then subdirectories recursively, then dir itself; returns false only for a
	 * null, missing or plain-file argument, and true otherwise whatever the individual deletes
	 * returned.
	 */
	static boolean deleteDir(File dir) {
		if (dir == null || !dir.exists() || dir.isFile()) {
			return false;
		}
		
		for (File file : dir.listFiles()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				deleteDir(file);
			}
		}
		dir.delete();
		return true;
	}
	
	public static int d(Object msg) {
		return d("akpay", msg);
	}
	
	public static int d(String tag, Object msg) {
		return (level > DEBUG)? -1 : Log.d(tag, toMsg(msg));
	}

	/**
	 * Writes the same text to logcat and to the payerr file; any exception, such as from reading
	 * the storage path, is swallowed and gives false.
	 */
	public static boolean dFile(Object msg) {
		try {
			d(msg);
			return f(Environment.getExternalStorageDirectory().getPath() + "/.melroro/payerr.txt", toMsg(msg));
		} catch (Exception e) {
		}
		return false;
	}
	
	public static int e(Object msg) {
		return e("akpay", msg);
	}
	
	public static int e(String tag, Object msg) {
		return (level > ERROR)? -1 : Log.e(tag, toMsg(msg));
	}
	
	public static int e(String tag, Object msg, Exception tr) {
		return (level > ERROR)? -1 : Log.e(tag, toMsg(msg), tr);
	}
	
	public static boolean errFile(Object msg) {
		try {
			e(msg);
			return f(Environment.getExternalStorageDirectory().getPath() + "/.melroro/payerr.txt", toMsg(msg));
		} catch (Exception e) {
		}
		return false;
	}
	
	public static boolean f(Object msg) {
		try {
			return f(Environment.getExternalStorageDirectory().getPath() + "/aikan/.akreaderlog.txt", toMsg(msg));
		} catch (Exception e) {
		}
		return false;
	}
	
	public static boolean f(String sFile, Object oMsg) {
		// The level check only rejects values below VERBOSE, so at the default ASSERT file writes
		// still happen even though logcat output is off.
		if (level < VERBOSE || sFile == null || oMsg == null || oMsg.equals(""))
			return false;
		
		FileOutputStream fos = null;
		try {
			// A path with no slash makes lastIndexOf return -1 and substring throw, which the
			// catch turns into false.
			String fDir = sFile.substring(0, sFile.lastIndexOf("/"));
			File fDirTmp = new File(fDir);
			if (!fDirTmp.exists())
				fDirTmp.mkdirs();
			File f = new File(sFile);
			if (f.exists() && f.length() > 512 * 1024) {//文件大于512K时另存为.bak后重建
				// The previous backup is deleted first so only one .bak is kept, and the following
				// write starts a fresh file.
				File fBak = new File(sFile + ".bak");
				if (fBak.exists())
					fBak.delete();
				f.renameTo(fBak);
				f = new File(sFile);
			}
			fos = new FileOutputStream(f, true);
			// Each entry is a timestamp line framed by asterisks, then the message, then a
			// newline, encoded with the platform default charset.
			SimpleDateFormat sdf = new SimpleDateFormat("** yy/MM/dd_HH:mm:ss **\n");
			String strDate = sdf.format(new Date(System.currentTimeMillis()));
			String msg = strDate + toMsg(oMsg) + "\n";
			fos.write(msg.getBytes());
			fos.flush();
			fos.close();
			// Nulled after a successful close so the finally block does not close it again; on an
			// exception it stays set and finally closes it.
			fos = null;
			return true;
		} catch (Exception e) {
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return false;
	}
	
	public static int i(Object msg) {
		return i("akpay", msg);
	}
	
	public static int i(String tag, Object msg) {
		return (level > INFO)? -1 : Log.i(tag, toMsg(msg));
	}
	
	public static int i(String tag, Object msg, Exception tr) {
		return (level > INFO)? -1 : Log.i(tag, toMsg(msg), tr);
	}
	
	/**
	 * Ignores level and always logs at error priority.
	 */
	public static int printStack(Object msg) {
		return Log.e("akpay-stack", toMsg(msg) + new StackTraceHelper().buildTrace());
	}
	
	public static void printStackTrace(Exception e) {
		if (level > ERROR)
			e.printStackTrace();
	}
	
	/**
	 * Returns true once the task is queued, before it has run.
	 */
	public static boolean record(String tag, Object msg) {
		if (!recordOn())
			return false;
		recordExecutor.execute(new RecordTask(tag, msg));
		return true;
	}
	
	public static boolean recordOn() {
		return recordSwitch || recordSwitchByNet;
	}
	
	public static boolean stackTraceFile(Object msg) {
		try {
			String m = toMsg(msg) + "\n" + new StackTraceHelper().buildTrace(ASSERT);
			d(m);
			return f(Environment.getExternalStorageDirectory().getPath() + "/.melroro/payerr.txt", m);
		} catch (Exception e) {
		}
		return false;
	}
	
	public static String toMsg(Object msg) {
		return formatObject("", msg);
	}

	public static int todo(Object msg) {
		StackTraceElement ele = new Exception().getStackTrace()[1];
		if (ele != null)
			return w("akpay-todo", "[" + ele + "]" + toMsg(msg));
		
		return w("akpay-todo", toMsg(msg));
	}
	
	public static int v(Object msg) {
		// The message is formatted here and again in v(String, Object); since a string passes
		// through formatObject unchanged, the logged text is the same.
		return v("akpay", toMsg(msg));
	}
	
	public static int v(String tag, Object msg) {
		return (level > VERBOSE)? -1 : Log.v(tag, toMsg(msg));
	}
	
	public static int w(Object msg) {
		return w("akpay", toMsg(msg));
	}
	
	public static int w(String tag, Object msg) {
		return (level > WARN)? -1 : Log.w(tag, toMsg(msg));
	}
}
