/*
 * Wraps AlertDialog.Builder: each setter passes straight to it and returns this for chaining,
 * while the type, the cancel text and the buttons listener are held until show. show adds the
 * cancel button only for type 1 with a listener set, then builds and shows the dialog.
 */
package com.renberia.client.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框。类型 1 是确认框（确定和取消两个按钮），其他类型只有确定按钮。
 * setButtons 的监听器收到 which：确定为 1，取消为 0。
 */
public class MessageDialogBuilder {

    private AlertDialog.Builder builder;
    private int type = 0;
    private int cancelTextId;
    private DialogInterface.OnClickListener buttonsListener;

    public MessageDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public MessageDialogBuilder setTitle(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    public MessageDialogBuilder setMessage(int messageId) {
        builder.setMessage(messageId);
        return this;
    }

    public MessageDialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    /**
     * This sets the same positive button as setButtons, so whichever of the two is called later
     * decides its text and listener.
     */
    public MessageDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    public MessageDialogBuilder setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * listener must be non-null, as both button wrappers call it directly; the which value the
     * platform passes is replaced by 1 here.
     */
    public MessageDialogBuilder setButtons(int okTextId, int cancelTextId, final DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(okTextId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(dialog, 1);
            }
        });
        this.cancelTextId = cancelTextId;
        this.buttonsListener = listener;
        return this;
    }

    /**
     * The cancel button is added here, so setType and setButtons may come in either order.
     */
    public AlertDialog show() {
        // Type 1 without setButtons shows no cancel button, since there is no listener to report 0
        // to.
        if (type == 1 && buttonsListener != null) {
            builder.setNegativeButton(cancelTextId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    buttonsListener.onClick(dialog, 0);
                }
            });
        }
        return builder.show();
    }
}
