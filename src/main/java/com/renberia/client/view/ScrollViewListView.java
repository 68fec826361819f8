/*
 * A ListView that measures itself at the full height of its rows, so it can sit inside a
 * ScrollView without scrolling on its own.
 */
package com.renberia.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollViewListView extends ListView {

    public ScrollViewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Integer.MAX_VALUE >> 2 is the largest size that fits MeasureSpec's 30-bit size field, whose
     * top two bits hold the mode; with AT_MOST, ListView measures every row.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置一个很大的值可以实现ScrollView中ListView完整显示
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
