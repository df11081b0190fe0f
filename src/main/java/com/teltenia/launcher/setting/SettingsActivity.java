package com.teltenia.launcher.setting;

import android.app.Activity;

import com.teltenia.launcher.billing.BillingManager;

/**
 * The launcher's settings. Its pages join with the settings part; the ad pop-ups already ask it
 * for its billing.
 */
public class SettingsActivity extends Activity {

    /** Set up by the settings' prime gating; until then no purchase can start from here. */
    private BillingManager mBillingManager;

    public BillingManager getBillingManager() {
        return mBillingManager;
    }
}
