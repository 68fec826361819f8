/*
 * Splash screen that waits three seconds, then opens MainActivity when a token is stored or
 * LoginActivity otherwise, and finishes itself.
 */
package com.renberia.client.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.dorronex.gs.frameworklib.annotation.ContentView;

import com.renberia.client.R;
import com.renberia.client.base.KckpNBaseActivity;
import com.renberia.client.common.AppPreferences;

/**
 *
 * 启动页
 */
@ContentView(layoutId = R.layout.spalsh_layout)
public class SpalshActivity extends KckpNBaseActivity {
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Only message 1 is acted on. Returning false lets the Handler go on to its own
			// handleMessage, which is not overridden here.
			if (msg.what == 1) {
				// A null or empty token counts as logged out.
				if (!TextUtils.isEmpty(AppPreferences.getInstance().getToken())){
					openActivity(MainActivity.class,Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}else {
					openActivity(LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				// Finishing after routing keeps the splash off the back stack.
				finish();
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler.sendEmptyMessageDelayed(1, 3000);
	}

	@Override
	protected void onDestroy() {
		// Leaving within the 3000 ms drops the pending routing.
		mHandler.removeMessages(1);
		super.onDestroy();
	}
	@Override
	public boolean isFullScreen() {
		return true;
	}
}
