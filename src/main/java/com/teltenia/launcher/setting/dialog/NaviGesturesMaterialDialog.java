/*
 * Wraps AlertDialog.Builder: the message, buttons and dismiss listener are collected on the
 * builder, and show builds the dialog and then puts the click listeners on its real buttons. A
 * listener set there replaces AlertDialog's own click handling, so a click does not close the
 * dialog by itself; the listener must call dismiss. Every setter must run before show, since show
 * builds from the builder once.
 */
package com.teltenia.launcher.setting.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The message dialog of the quick-ball and full-screen pages: a message and up to two buttons whose listeners decide
 * when to dismiss; the dismiss listener hears every way the dialog closes.
 */
public class NaviGesturesMaterialDialog {
    private final AlertDialog.Builder builder;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private AlertDialog dialog;

    public NaviGesturesMaterialDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public NaviGesturesMaterialDialog setMessage(int messageId) {
        builder.setMessage(messageId);
        return this;
    }

    public NaviGesturesMaterialDialog setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public NaviGesturesMaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        // The null listener still makes the button appear; the real listener waits in a field
        // because getButton only returns a button once the dialog is shown.
        builder.setPositiveButton(text, null);
        positiveListener = listener;
        return this;
    }

    public NaviGesturesMaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, null);
        negativeListener = listener;
        return this;
    }

    public NaviGesturesMaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        builder.setOnDismissListener(listener);
        return this;
    }

    public void show() {
        // Attaching the View listeners after show replaces the handler that would dismiss on every
        // click.
        dialog = builder.show();
        if (positiveListener != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(positiveListener);
        }
        if (negativeListener != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(negativeListener);
        }
    }

    public void dismiss() {
        // Before show there is no dialog, so dismiss then does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
