/*
 * Runs one Android CountDownTimer at a time and reports whole seconds left, then the finish, to a
 * callback that may be null.
 */
package com.renberia.client.common;

import android.os.CountDownTimer;
import android.os.Handler;

public class CountDownHelper {
	
	public interface CountDownCallback {
		void onTick(long secs);
		void onFinish();
	}

	private CountDownTimer countDownTimer = null;
	private Handler mHandler = null;
	
	public CountDownHelper() {
		// The handler binds to the looper of the constructing thread, so the timer is created
		// there.
		this.mHandler = new Handler();
	}
	
	public void startCountDown(final long millisInFuture, final CountDownCallback callback) {
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Stops any running countdown first, so a new start replaces the old one instead
				// of running beside it.
				cancelCountDown();
				countDownTimer = new CountDownTimer(millisInFuture, 1000L) {
					
					@Override
					public void onTick(long millisUntilFinished) {
						if (callback != null) {
							// Seconds are truncated: 2999 ms left is reported as 2.
							callback.onTick(millisUntilFinished / 1000);
						}
					}
					
					@Override
					public void onFinish() {
						if (callback != null) {
							callback.onFinish();
						}
					}
				};
				countDownTimer.start();
				
			}
		});
	}
	
	public void cancelCountDown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
}
