/*
 * init only stores the application context, logging it in debug mode.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * 极光推送 Android 客户端 (cn.jpush.android.api.JPushInterface) 的替身。
 * 该 SDK 不在 Maven Central 上提供 (cn.jiguang.sdk:jpush 被拒)，这里只有应用调用的成员：
 * 记住调试开关和初始化时的应用上下文，不连网，不收推送。
 */
public class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static boolean debugMode;

    private static Context appContext;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        if (debugMode) {
            Log.d(TAG, "init " + appContext.getPackageName());
        }
    }
}
