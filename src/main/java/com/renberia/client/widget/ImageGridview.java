/*
 * Subclasses GridView only to replace the height spec used for measuring; the width spec goes
 * through unchanged, so the columns follow the parent as usual.
 */
package com.renberia.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 在 ScrollView 中完整显示所有行的 GridView。
 */
public class ImageGridview extends GridView {

    public ImageGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * AT_MOST with a huge size makes the grid measure every row, so the ScrollView scrolls it as
     * a whole. Shifting right by 2 keeps the value inside MeasureSpec's size bits.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
