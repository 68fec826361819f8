/*
 * Creates the info dialog from a layout and wires its ok button to dismiss it; each build call
 * makes a new dialog, which the caller then shows and holds onto.
 */
package com.renberia.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.renberia.client.R;

/**
 * 违章查询页的“车辆识别代号”说明框，点“知道了”关闭。
 */
public class ChoiceDialogBuilder {

    private Context context;

    public ChoiceDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Builds the dialog without showing it.
     */
    public Dialog build() {
        final Dialog dialog = new Dialog(context, R.style.view_dialog);
        dialog.setContentView(R.layout.widget_choice_dialog);
        dialog.findViewById(R.id.widget_choice_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is final so the click listener can close the very dialog built here.
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
