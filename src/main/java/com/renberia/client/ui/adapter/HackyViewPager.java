/*
 * Overrides both touch entry points of ViewPager with the same guard: the parent's result passes
 * through unchanged, and only IllegalArgumentException is caught, logged through Logs and turned
 * into false, while other exceptions still propagate.
 */
package com.renberia.client.ui.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.frame.foreign.Logs;

/**
 * 图片查看用的ViewPager。PhotoView缩放时，多指事件会让ViewPager抛出
 * IllegalArgumentException（pointerIndex out of range），这里吞掉该异常，当作未处理。
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Logs.logE(e);
            // Returning false lets the child, such as the zoomed image, keep the gesture instead
            // of the pager taking it.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Logs.logE(e);
            return false;
        }
    }
}
