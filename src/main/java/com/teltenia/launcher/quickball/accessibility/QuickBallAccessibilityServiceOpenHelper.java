/*
 * A step with no screen of its own: it opens the system's accessibility settings when asked for
 * them and then finishes at once.
 */
package com.teltenia.launcher.quickball.accessibility;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Started with the extra "action" = "action_start_accessibility_setting" where the quick ball or
 * the gesture strips need the accessibility service: opens the system's accessibility settings,
 * where the user turns it on, and closes.
 */
public class QuickBallAccessibilityServiceOpenHelper extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("action_start_accessibility_setting".equals(getIntent().getStringExtra("action"))) {
            startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        }
        // Finishing in every case, whether the extra matched or not, leaves no empty activity
        // behind in the task.
        finish();
    }
}
