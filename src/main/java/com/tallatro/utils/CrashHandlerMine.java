/*
 * Installs one shared handler as the process-wide default for uncaught exceptions. getInstance
 * returns that handler, and init must run before a crash for it to take effect. init remembers
 * whichever handler was the default at that moment, so uncaughtException can log and then pass
 * control down that chain. The version text comes from the application context that init stored.
 */
package com.tallatro.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * Logs an uncaught exception with the app version and device, then hands it on to the handler
 * that was installed before, so the usual crash handling still happens.
 */
public class CrashHandlerMine implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandlerMine";
    private static CrashHandlerMine instance;
    /**
     * The default handler seen by the first init; when it is null, a crash is only logged and
     * nothing further runs.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandlerMine() {
    }

    public static synchronized CrashHandlerMine getInstance() {
        if (instance == null) {
            instance = new CrashHandlerMine();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept instead of the caller's, so this static singleton does
        // not keep a finished activity reachable.
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not make this handler its own successor.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // If the handler runs while mContext is still null, the log line carries an empty version
        // instead of failing inside the crash path.
        String version = mContext == null ? "" : CommonUtils.getLocalVersionName(mContext);
        Log.e(TAG, "crash in thread " + t.getName() + ", app " + version + ", " + Build.MANUFACTURER
                + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE, e);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }
}
