/*
 * Click listener that finishes the activity it was built with; the custom action bar uses it for
 * its home image.
 */
package com.example.application.usetime;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

    final BaseActivity activity;

    FinishClickListener(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    final public void onClick(View view) {
        activity.finish();
    }
}
