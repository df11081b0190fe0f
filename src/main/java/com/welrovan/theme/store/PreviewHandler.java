package com.welrovan.theme.store;

import android.os.Handler;
import android.os.Looper;

/** The detail screen's handler on the UI thread, on which the apply runs. */
final class PreviewHandler extends Handler {

    PreviewHandler(ThemeApplyActivity activity) {
        super(Looper.getMainLooper());
    }
}
