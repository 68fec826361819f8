/*
 * A TabLayout subclass that adds no behavior; its two constructors pass the inflation attributes
 * and the default style straight to TabLayout.
 */
package com.renberia.client.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class PagerTabLayout extends TabLayout {

    public PagerTabLayout(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public PagerTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
