/*
 * Button handler for the first brand notice shown by ConfirmClickListener; clicking only dismisses
 * that dialog.
 */
package com.teltenia.launcher.setting.fragment;

import android.content.DialogInterface;

final class OppoCancelClickListener implements DialogInterface.OnClickListener {

    final ConfirmClickListener listener;

    OppoCancelClickListener(ConfirmClickListener confirmListener){
        listener = confirmListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
