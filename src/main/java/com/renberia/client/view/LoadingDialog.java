/*
 * Builds and shows a spinner dialog in one call. The private constructor sets the layout, the
 * orientation, the hint and the cancel rules, and the static methods create the dialog, show it
 * and return it so the caller can dismiss it later.
 */
package com.renberia.client.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renberia.client.R;

/**
 * 加载对话框：转圈和提示文字。没有提示文字时只显示转圈。
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context, String hint, boolean cancelable, int style) {
        super(context, R.style.view_dialog);
        setContentView(R.layout.view_loading_dialog);
        // Style 1 puts the hint under the spinner, for longer hints; any other style puts it
        // beside the spinner.
        LinearLayout root = (LinearLayout) findViewById(R.id.view_loading_root);
        root.setOrientation(style == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        TextView hintView = (TextView) findViewById(R.id.view_loading_hint);
        // isEmpty covers both null and the empty string, and GONE keeps the hidden text view from
        // taking space beside or below the spinner.
        if (TextUtils.isEmpty(hint)) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setText(hint);
        }
        setCancelable(cancelable);
        // Touches outside never close it; when it is cancelable, only the back key does.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 显示可用返回键取消的加载框
     */
    public static LoadingDialog show(Context context, String hint) {
        return showStyled(context, hint, true, 0);
    }

    /**
     * 显示加载框
     *
     * @param cancelable 能否用返回键取消
     * @param style      1 提示在转圈下方，其他值提示在转圈右边
     */
    public static LoadingDialog showStyled(Context context, String hint, boolean cancelable, int style) {
        LoadingDialog dialog = new LoadingDialog(context, hint, cancelable, style);
        dialog.show();
        return dialog;
    }
}
