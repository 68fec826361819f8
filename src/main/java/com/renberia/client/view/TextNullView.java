package com.renberia.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.renberia.client.R;

/**
 * 当没有数据时显示的view
 */
public class TextNullView extends TextView {

    public TextNullView(Context context) {
        this(context, null);
    }

    public TextNullView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextNullView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, null, 50);
    }

    public TextNullView(Context context, AttributeSet attrs, int defStyle,
                        View target, int padding) {
        super(context, attrs, defStyle);
        initView(context, target, padding);
    }

    /**
     * Text, colour, gravity and padding are fixed here, after super() has applied any XML
     * attributes, so those attribute values are overwritten.
     */
    private void initView(Context context, View target, int padding) {
        setText(R.string.text_list_null);
        // The top padding is in raw pixels (50 from XML), so the gap looks smaller on denser
        // screens. The text size below is in sp.
        setPadding(0,padding,0,0);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setTextColor(getResources().getColor(R.color.common_text_color));
        setTextSize(16);
    }
}
