/*
 * The panel is built from platform views: NumberPicker wheels take the place of the library's own
 * wheel views, and there are only two columns, so a third level of options can never be shown or
 * picked.
 */
package com.bigkoo.pickerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Android-PickerView 库 (com.bigkoo.pickerview.OptionsPickerView) 的替身，该库 (com.bigkoo / com.contrarywind)
 * 不在 Maven Central 上提供。一列或两列 (联动) 的选择器，盖在 Activity 内容的底部；
 * 列中显示各项的 getPickerViewText() (没有该方法时用 toString())，确定按钮把选中位置报告给监听器并关闭。
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Activity activity;

    private final FrameLayout rootView;

    private final TextView titleText;

    private final NumberPicker wheel1;

    private final NumberPicker wheel2;

    private ArrayList<T> options1Items;

    private ArrayList<ArrayList<T>> options2Items;

    private boolean linkage;

    private boolean cyclic1;

    private boolean cyclic2;

    private boolean dismissing;

    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        activity = (Activity) context;

        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        // 挡住下面页面的点击
        rootView.setClickable(true);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        rootView.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(0xFFF0F0F0);
        Button cancelButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDismiss();
            }
        });
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(Color.BLACK);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        Button submitButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        submitButton.setText(android.R.string.ok);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionsSelectListener != null) {
                    // The third position is always reported as 0 here, whereas the library reports
                    // the index selected in its third column.
                    optionsSelectListener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), 0);
                }
                setDismiss();
            }
        });
        topBar.addView(cancelButton);
        topBar.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        topBar.addView(submitButton);
        panel.addView(topBar);

        LinearLayout wheels = new LinearLayout(context);
        wheel1 = newWheel(context);
        wheel2 = newWheel(context);
        wheel2.setVisibility(View.GONE);
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    fillWheel2(newVal, 0);
                }
            }
        });
        wheels.addView(wheel1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(wheel2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(wheels);
    }

    private static NumberPicker newWheel(Context context) {
        NumberPicker wheel = new NumberPicker(context);
        // 只能滚动选择，不能键入
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return wheel;
    }

    public void setPicker(ArrayList<T> optionsItems) {
        setPicker(optionsItems, null, false);
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.linkage = linkage;
        fillWheel(wheel1, options1Items, 0, cyclic1);
        wheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        fillWheel2(0, 0);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * cyclic3 is ignored because this stub has no third column, unlike the library, which applies
     * it to its third wheel.
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        this.cyclic1 = cyclic1;
        this.cyclic2 = cyclic2;
        wheel1.setWrapSelectorWheel(cyclic1);
        wheel2.setWrapSelectorWheel(cyclic2);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        wheel1.setValue(option1);
        fillWheel2(wheel1.getValue(), option2);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        dismissing = false;
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        content.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    /**
     * 关闭选择器
     */
    public void setDismiss() {
        dismissing = true;
        dismissView();
    }

    /**
     * 移除视图，只在已经要求关闭 (setDismiss) 时生效，所以紧跟在 show() 后调用不会关闭选择器。
     */
    public void dismissView() {
        if (!dismissing) {
            return;
        }
        dismissing = false;
        if (isShowing()) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * 第二列显示第一列选中项的子列表 (联动) 。
     */
    private void fillWheel2(int selected1, int selected2) {
        if (options2Items == null) {
            return;
        }
        ArrayList<T> items = selected1 < options2Items.size() ? options2Items.get(selected1) : null;
        fillWheel(wheel2, items, selected2, cyclic2);
    }

    private static void fillWheel(NumberPicker wheel, ArrayList<?> items, int selected, boolean cyclic) {
        int count = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            texts[i] = pickerText(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(selected);
        wheel.setWrapSelectorWheel(cyclic);
    }

    private static String pickerText(Object item) {
        try {
            Method method = item.getClass().getMethod("getPickerViewText");
            return String.valueOf(method.invoke(item));
        } catch (Exception e) {
            return String.valueOf(item);
        }
    }
}
