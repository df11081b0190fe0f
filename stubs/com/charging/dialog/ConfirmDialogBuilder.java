package com.charging.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the maker's in-house confirm dialog (com.charging.dialog), which can't be had: a title, a message or
 * a view, a positive button whose listener decides when to dismiss, and an optional cancel button that dismisses.
 */
public class ConfirmDialogBuilder {
    private final AlertDialog.Builder builder;
    private View.OnClickListener positiveListener;
    private AlertDialog dialog;

    public ConfirmDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public ConfirmDialogBuilder setTitle(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    public ConfirmDialogBuilder setMessage(int messageId) {
        builder.setMessage(messageId);
        return this;
    }

    public ConfirmDialogBuilder setView(View view) {
        builder.setView(view);
        return this;
    }

    public ConfirmDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        builder.setOnDismissListener(listener);
        return this;
    }

    public ConfirmDialogBuilder setPositiveButton(int textId, View.OnClickListener listener) {
        builder.setPositiveButton(textId, null);
        positiveListener = listener;
        return this;
    }

    public ConfirmDialogBuilder showCancelButton() {
        builder.setNegativeButton(android.R.string.cancel, null);
        return this;
    }

    public ConfirmDialogBuilder setNegativeButton(int textId) {
        builder.setNegativeButton(textId, null);
        return this;
    }

    public void show() {
        dialog = builder.show();
        if (positiveListener != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(positiveListener);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
