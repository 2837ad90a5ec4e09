package com.dorvotra.utility.error;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;

import com.dorvotra.utility.LeDuUtil;

/**
 * 未捕获异常的处理：把异常信息写入应用目录下的crash文件夹，再交给系统默认的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = null;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context ctx;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null)
			instance = new CrashHandler();
		return instance;
	}

	/**
	 * Calling init again only replaces the context. The previous handler saved the first time is
	 * kept, and this handler never chains to itself.
	 */
	public void init(Context context) {
		ctx = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any failure while writing the log is ignored, so the previous handler still runs.
		try {
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			// Timestamp to the second, so two crashes in the same second write to the same file
			// name.
			String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			File fold = new File(LeDuUtil.GetAppFold(ctx) + "crash/");
			fold.mkdirs();
			FileOutputStream fos = new FileOutputStream(new File(fold, "crash-" + time + ".log"));
			fos.write(sw.toString().getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
		}
		// Without a previous handler, the exception ends here after logging.
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}
}
