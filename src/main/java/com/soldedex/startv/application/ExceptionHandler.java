/*
 * Process-wide crash logger, created once through getInstance. It logs each uncaught exception
 * with the thread name, then passes it to the handler that was the default when the instance was
 * made.
 */
package com.soldedex.startv.application;

import android.util.Log;

/**
 * The app's handler of uncaught exceptions: logs the crash, then hands it on to the handler that
 * was the default before it.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    static final String TAG = ExceptionHandler.class.getSimpleName();
    private static ExceptionHandler instance;

    private final Thread.UncaughtExceptionHandler defaultHandler;

    private ExceptionHandler() {
        // Captured once, here, so the instance must be created before it is installed as the
        // default; otherwise it would capture and call itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static synchronized ExceptionHandler getInstance() {
        if (instance == null) {
            instance = new ExceptionHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e(TAG, "uncaught exception in thread " + t.getName(), e);
        // With no earlier default, the crash is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
