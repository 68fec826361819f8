/*
 * Reports the active network's type and subtype names, asking the ConnectivityManager again on
 * every call. When there is no manager or no active network, both methods give the text "none".
 */
package cn.dorronex.gs.frameworklib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络的类型（WIFI、MOBILE等）和子类型（LTE、HSPA等），无网络时为"none"
 */
public class NetworkUtil {

    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info == null ? "none" : info.getTypeName();
    }

    public static String getNetworkSubtype(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info == null ? "none" : info.getSubtypeName();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // A missing manager is treated like having no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
