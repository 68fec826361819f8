/*
 * Shows a focus box at a touch point and hides it on a timer: startFocus places and reveals it,
 * and onFocusSuccess or onFocusFailed swap its image. One Handler and one hide runnable are
 * shared, so each call cancels the pending hide before posting a new one.
 */
package com.renberia.client.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.renberia.client.R;

/**
 * 相机对焦框：在触点处显示，对焦成功变绿、失败变红，随后隐藏。
 */
public class FocusImageView extends ImageView {

    /**
     * 对焦结果显示多久后隐藏
     */
    private static final long RESULT_SHOW_MILLIS = 800;
    /**
     * 没有对焦结果时多久后隐藏
     */
    private static final long FOCUS_TIMEOUT_MILLIS = 3000;

    /**
     * It is created with the view, so it posts to the looper of the thread that constructs the
     * view.
     */
    private Handler handler = new Handler();

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.INVISIBLE);
        }
    };

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.widget_focus_focusing);
    }

    /**
     * 在 point（父布局中的坐标）处显示对焦框，框的中心在触点上。
     */
    public void startFocus(Point point, Activity activity) {
        // Uses the current size: a box 120 pixels wide at x 500 goes to 440. Before the first
        // layout the size is 0, so the corner, not the centre, lands on the point.
        setX(point.x - getWidth() / 2);
        setY(point.y - getHeight() / 2);
        setImageResource(R.drawable.widget_focus_focusing);
        setVisibility(View.VISIBLE);
        startAnimation(AnimationUtils.loadAnimation(activity, R.anim.widget_focus_show));
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, FOCUS_TIMEOUT_MILLIS);
    }

    public void onFocusSuccess() {
        showResult(R.drawable.widget_focus_success);
    }

    public void onFocusFailed() {
        showResult(R.drawable.widget_focus_failed);
    }

    private void showResult(int resId) {
        setImageResource(resId);
        // Example: a focus at 0 ms and a success at 500 ms hide the box at 1300 ms instead of 3000
        // ms.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, RESULT_SHOW_MILLIS);
    }
}
