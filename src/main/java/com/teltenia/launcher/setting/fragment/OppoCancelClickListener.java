package com.teltenia.launcher.setting.fragment;

import android.content.DialogInterface;

/**
 * Only closes the dialog. No setting changes.
 */
final class OppoCancelClickListener implements DialogInterface.OnClickListener {

    final ConfirmClickListener listener;

    OppoCancelClickListener(ConfirmClickListener o){
        listener = o;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
