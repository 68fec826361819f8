/*
 * Returns the display width in pixels from the context's resource display metrics.
 */
package com.renberia.client.common;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
	
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}
	
}
