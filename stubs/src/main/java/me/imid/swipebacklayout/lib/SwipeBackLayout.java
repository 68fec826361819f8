/*
 * Drags start only from the left edge, the finish threshold is fixed at one third, and no shadow
 * or scrim is drawn, while the library offers configurable edges, a settable threshold and a drawn
 * shadow.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * SwipeBackLayout 库 (me.imid.swipebacklayout.lib.SwipeBackLayout) 的替身，该库不在 Maven Central 上提供。
 * 从左边缘开始的拖动带着页面内容移动；松手时超过宽度的三分之一就滑出并关闭 Activity，否则滑回原处。
 */
public class SwipeBackLayout extends FrameLayout {

    private static final float FINISH_FRACTION = 1f / 3;

    private final ViewDragHelper dragHelper;

    private Activity activity;

    private View content;

    private int contentLeft;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void attachToActivity(Activity activity, View content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return content != null && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (content == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 拖动中重新布局时保持内容当前的位置
        if (content != null) {
            content.offsetLeftAndRight(contentLeft);
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // 只接受从边缘开始的拖动 (onEdgeDragStarted)
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            dragHelper.captureChildView(content, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(getWidth(), Math.max(left, 0));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Velocity is ignored, so only position decides: with a width of 1080 the content must
            // be left of more than 360 to finish, whereas the library also finishes on a rightward
            // fling.
            int finalLeft = releasedChild.getLeft() > getWidth() * FINISH_FRACTION ? getWidth() : 0;
            dragHelper.settleCapturedViewAt(finalLeft, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && contentLeft >= getWidth() && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }
    }
}
