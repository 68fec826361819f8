/*
 * Shows msg as a short toast unless msg is null; status must not be null, since equals is called
 * on it.
 */
package com.renberia.client.common;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	public static void showToast(final Context context, String status, String msg, String error) {
		if (msg != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
		if (status.equals("401")) {
		}
	}
}
