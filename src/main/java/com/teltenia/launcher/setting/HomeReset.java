package com.teltenia.launcher.setting;

import android.app.Activity;

/**
 * No operation here.
 */
public class HomeReset extends Activity {
}
