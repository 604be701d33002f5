/*
 * Process-wide uncaught-exception handler kept as a single instance. init stores the context,
 * keeps the handler installed before it and installs this one; a crash is appended to the log file
 * first and then passed on.
 */
package com.belrivik.titamobile.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Writes an uncaught exception to crash.log in the app's files dir, then hands it to the
 * handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		// The previous handler is saved before replacing it, so a crash still reaches it
		// afterwards.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// The true argument opens the file in append mode, so earlier crashes stay in the log.
			PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true));
			out.println(new Date() + " " + thread.getName());
			ex.printStackTrace(out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Passing the exception on lets the earlier handler do its usual crash handling after the
		// log is written.
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}
}
