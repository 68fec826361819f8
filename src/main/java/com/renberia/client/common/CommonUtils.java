/*
 * Collects static helpers used across the client: storage folders on external storage, a
 * one-second click guard, bitmap rotation, storage and network checks, date strings, version name
 * lookup, dp to pixel conversion and bounded random numbers. The shared mutable state is the last
 * accepted click time and the static bitmap list. The network check and dpToPx read from the
 * application instance.
 */
package com.renberia.client.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import com.frame.foreign.Logs;
import com.renberia.client.base.KckpApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class CommonUtils {
	/**
	 * Ends with a path separator, so a file name can be appended directly;
	 * ImageUtils.saveJpegToFile writes photos into this folder.
	 */
	public static final String imagesDir = Environment
			.getExternalStorageDirectory().getPath() 
			+ File.separator + "kckpImages" + File.separator;

	public static final String videoDir = Environment
			.getExternalStorageDirectory().getPath() + "/kckpVideo/";
	public static final String logDir = Environment
			.getExternalStorageDirectory().getPath() + "/kckpLog/";
	
	/**
	 * 防止连续点击
	 */
	private static long lastClickTime;
	
	public static List<Bitmap> bitmapCache = new ArrayList<Bitmap>();
	
	/**
	 * Returns true and leaves lastClickTime alone when less than 1000 ms have passed since the
	 * last accepted click, so a burst is measured from its first click. Example: a click accepted
	 * at 0, calls at 600 and 900 return true, and a call at 1200 returns false and becomes the new
	 * reference. A zero or negative interval counts as not fast.
	 */
	public static boolean isFastClick() {
		boolean flag;
		long currentClickTime = System.currentTimeMillis();
		long interval = currentClickTime - lastClickTime;
		if (0 < interval && interval < 1000) {
			flag = true;
		} else {
			lastClickTime = currentClickTime;
			flag = false;
		}
		return flag;
	}
	
	public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		Logs.logD("kckpClient", "angle2=" + angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}
	
	// 检查设备是否有SD卡
	public static boolean isSdCardMounted() {
		boolean flag = false;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 获取SD卡剩余大小
	 */
	public static long getAvailableSpace() {
		File sdpath = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(sdpath.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Available blocks times block size gives the bytes free on external storage.
		return availableBlocks * blockSize;
	}
	
	/**
	 * 获取SD卡容量
	 */
	public static long getTotalSpace(){
		File sdpath = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(sdpath.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
	}
	
	/**
	 * <p>检查网络连接是否打开
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) KckpApplication
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo netWorkInfo = manager.getActiveNetworkInfo();
			if (netWorkInfo != null
					&& netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}
	
	public static String getTimeStamp() {
		Date d = new Date();
		// Fourteen digits from year down to second, in the default time zone; ImageUtils uses it
		// as a file name prefix.
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		return f.format(d);
	}
	
	public static String getCurrentDate() {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTimeInMillis(System.currentTimeMillis());
		StringBuffer sb = new StringBuffer();
		// Calendar.MONTH counts from zero, hence the plus one; the whole result has the form
		// yyyy-MM-dd HH:mm.
		String date = sb.append(
				String.format("%d-%02d-%02d", calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DAY_OF_MONTH))).toString();
		String time = String.format("%02d:%02d",
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE));

		return date + " " + time;

	}
	
	public static String getAppVersionName(Context context) {
		// Stays empty when the package manager is null or the package lookup fails.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				versionName = pi.versionName;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	public static int dpToPx(float dp) {
        float d = KckpApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 +
        // 0.5 = 8.
        return (int) (dp *  d + 0.5f);
    }
	
    
    /**
     * Returns a pseudo-random number between min and max.
     */
    public static int randomInt(int min /* inclusive */, int max /* inclusive */) {
        // Both ends are included: min 1 and max 6 call nextInt(6), which gives 0 to 5, and adding
        // 1 yields 1 to 6. max must not be below min.
        return new Random().nextInt(max - min + 1) + min;
    }
}
