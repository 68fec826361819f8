/*
 * Each method writes to android.util.Log only when LogManager's level is at or below that method's
 * priority. With the level set to Log.INFO (4), for example, logD at Log.DEBUG (3) is dropped
 * while logI and both error methods still write.
 */
package com.frame.foreign;

import android.util.Log;

/**
 * 日志输出，按LogManager的级别过滤后写到android.util.Log
 */
public class Logs {
    private static final String TAG = "Logs";

    public static void logD(String tag, String msg) {
        if (LogManager.getInstance().getLevel() <= Log.DEBUG) {
            // String.valueOf turns a null message into "null", since android.util.Log does not
            // accept null messages.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logI(String tag, String msg) {
        if (LogManager.getInstance().getLevel() <= Log.INFO) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void logError(String tag, String msg) {
        if (LogManager.getInstance().getLevel() <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void logE(Throwable e) {
        if (LogManager.getInstance().getLevel() <= Log.ERROR) {
            // Exceptions are always logged under the fixed tag "Logs", together with their stack
            // trace.
            Log.e(TAG, String.valueOf(e), e);
        }
    }
}
