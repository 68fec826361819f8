/*
 * Forwards page resume and pause events to the Umeng MobclickAgent analytics SDK, skipping both
 * calls whenever the static enabled flag is false.
 */
package com.renberia.client.common;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 数数据统计
 *
 * 
 *
 */

public class PageStatistics {

	
	private static boolean enabled = true;//统计的开关
	
	public static void onResume(Context context) {
		if (enabled) {
			MobclickAgent.onResume(context);
		}
	}
	
	public static void onPause(Context context) {
		if (enabled) {
			MobclickAgent.onPause(context);
		}
	}
	
	
	
}
