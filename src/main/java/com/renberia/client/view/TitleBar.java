/*
 * A Toolbar that inflates its own left button, centre title and right image button into itself and
 * exposes a setter for each. Callers set the title through setTopTitle and the text colour through
 * setBtnStyleDark, and the right button keeps the visibility the layout gives it until
 * setRightBtnStatus changes it.
 */
package com.renberia.client.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renberia.client.R;

/**
 * 标题栏：左边返回按钮（图标加文字），中间标题，右边图标按钮（默认隐藏）。
 */
public class TitleBar extends Toolbar {

    private TextView leftButton;
    private TextView titleView;
    private ImageView rightButton;

    public TitleBar(Context context) {
        // Passing null attrs runs the same setup as the inflated case.
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The left button starts at the very edge instead of after the Toolbar's inset.
        setContentInsetsAbsolute(0, 0);
        // Inflation must come before the lookups below, since the three views exist only once the
        // layout is added to this Toolbar.
        inflate(context, R.layout.view_titlebar, this);
        leftButton = (TextView) findViewById(R.id.view_titlebar_left);
        titleView = (TextView) findViewById(R.id.view_titlebar_title);
        rightButton = (ImageView) findViewById(R.id.view_titlebar_right);
    }

    /**
     * Titles go through setTopTitle. The Toolbar's own title, which setSupportActionBar fills
     * with the activity label, is never shown.
     */
    @Override
    public void setTitle(CharSequence title) {
    }

    /**
     * 按钮和标题的文字颜色：true 为深色（浅色背景上），false 为白色。
     */
    public void setBtnStyleDark(boolean dark) {
        int color = getResources().getColor(dark ? R.color.view_titlebar_text_dark : R.color.view_titlebar_text_light);
        // Only the two text views change colour; the right button is an image and keeps its look.
        leftButton.setTextColor(color);
        titleView.setTextColor(color);
    }

    public void setTopLeftButton(int iconRes, String text) {
        // The icon goes left of the text at its intrinsic size, and an iconRes of 0 removes the
        // icon.
        leftButton.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        leftButton.setText(text);
    }

    public void setTopTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public void setTopTitle(String title) {
        titleView.setText(title);
    }

    public void setTopLeftClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setTopRightClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setLeftBtnStatus(int visibility) {
        leftButton.setVisibility(visibility);
    }

    public void setRightBtnStatus(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setRightBtnIcon(int iconRes) {
        rightButton.setImageResource(iconRes);
    }
}
