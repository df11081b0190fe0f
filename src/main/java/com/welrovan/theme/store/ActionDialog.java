/*
 * A dialog without a title whose content is whatever view the caller hands in.
 */
package com.welrovan.theme.store;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog without a title that shows one given layout, such as the kid zone's pattern pad.
 */
public class ActionDialog extends Dialog {

    public ActionDialog(Context context) {
        super(context);
        // The window feature has to be requested before any content is set, which is why it sits
        // in the constructor, ahead of any setLockLayout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setLockLayout(View layout) {
        setContentView(layout);
    }
}
