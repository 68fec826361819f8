/*
 * bu must run after bt, because it moves the decor child into the layout that bt creates; before
 * bt, findViewById gives null.
 */
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * SwipeBackLayout 库 (me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper) 的替身，
 * 该库不在 Maven Central 上提供。bt() 在 onCreate 中调用：窗口背景改为透明并创建滑动布局；
 * bu() 在 onPostCreate 中调用：把 DecorView 的子视图移入滑动布局。
 */
public class SwipeBackActivityHelper {

    private final Activity activity;

    private SwipeBackLayout swipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void bt() {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);
        swipeBackLayout = new SwipeBackLayout(activity);
    }

    public void bu() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // 页面内容随手指移动，原来的窗口背景跟着内容走
        if (decorChild.getBackground() == null) {
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            decorChild.setBackgroundResource(a.getResourceId(0, 0));
            a.recycle();
        }
        decor.removeView(decorChild);
        swipeBackLayout.addView(decorChild);
        swipeBackLayout.attachToActivity(activity, decorChild);
        decor.addView(swipeBackLayout);
    }

    public View findViewById(int id) {
        if (swipeBackLayout != null) {
            return swipeBackLayout.findViewById(id);
        }
        return null;
    }
}
