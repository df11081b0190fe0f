/*
 * Dialog button listener that opens the market page for one package. The launcher, view and
 * package are fixed when it is made, so the dialog only has to register it on a button.
 */
package com.teltenia.launcher;

import android.content.DialogInterface;
import android.view.View;

final class OpenMarketClickListener implements DialogInterface.OnClickListener {
    final Launcher mLauncher;
    final String mPackageName;
    final View mView;

    OpenMarketClickListener(final Launcher launcher, final View view, final String packageName) {
        this.mLauncher = launcher;
        this.mView = view;
        this.mPackageName = packageName;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // Opens the market page for the captured package. The clicked button index is ignored.
        this.mLauncher.startMarketIntentForPackage(this.mView, this.mPackageName);
    }
}
