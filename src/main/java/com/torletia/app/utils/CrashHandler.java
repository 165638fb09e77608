package com.torletia.app.utils;

import android.content.Context;

import com.torletia.commonlib.log.Mylog;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Process-wide uncaught-exception handler. It writes the thread name and stack trace to the log
 * (Mylog, which also appends to the FileLogUtil log file once one exists), then hands the
 * exception on to the handler that was installed before, so the system still ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler previousHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Installs this handler; the context is not kept.
     */
    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not make this handler its own predecessor.
        if (current != this) {
            previousHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter trace = new StringWriter();
            ex.printStackTrace(new PrintWriter(trace));
            Mylog.log("应用崩溃 thread " + thread.getName() + ":\n" + trace);
        } catch (Throwable ignored) {
            // Logging must never hide the original crash.
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }
}
