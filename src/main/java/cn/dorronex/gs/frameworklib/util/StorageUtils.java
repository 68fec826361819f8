/*
 * Reports whether external storage is in the MEDIA_MOUNTED state; the read-only mounted state is a
 * different string, so it yields false.
 */
package cn.dorronex.gs.frameworklib.util;

import android.os.Environment;

public class StorageUtils {


    public static boolean isExternalStorageMounted() {
        //判断是否存在SD卡
        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
}
