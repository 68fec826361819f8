/*
 * Adds swipe-back to KckpBaseActivity through a SwipeBackActivityHelper created in onCreate, which
 * needs bt() called there and bu() called in onPostCreate, in that order. findViewById falls back
 * to the helper for views the activity cannot find.
 */
package com.renberia.client.base;

import android.os.Bundle;
import android.view.View;

import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

/**
 * 支持滑动返回
 */
public class SwipeBackActivity extends KckpBaseActivity {

    private SwipeBackActivityHelper swipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        swipeBackHelper = new SwipeBackActivityHelper(this);
        swipeBackHelper.bt();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        swipeBackHelper.bu();
    }

    /**
     * 自身找不到的视图再从滑动返回布局中查找
     */
    @Override
    public View findViewById(int id)
    {
        View v = super.findViewById(id);

        // Only when the activity finds nothing is the helper asked; null comes back if neither
        // finds the id.
        if (v == null)
            v = swipeBackHelper.findViewById(id);

        return v;
    }
}
