/*
 * Shares activity_lock_pattern with ChooseLockPattern but only checks the pattern. Each finished
 * stroke is turned into digits by ChooseLockPattern.getNumericPwd and compared with the pattern
 * SettingData returns, and the screen finishes on the first match.
 */
package com.teltenia.launcher.locker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.teltenia.launcher.R;
import com.teltenia.launcher.setting.data.SettingData;

import java.util.List;

/**
 * Asks for the unlock pattern and answers RESULT_OK once the stored one is drawn.
 */
public class UnlockPatternActivity extends Activity implements LockPatternView.OnPatternListener {

    private TextView mHeader;
    private LockPatternView mPatternView;

    /**
     * The result is the only way back to the caller; backing out leaves the default
     * RESULT_CANCELED.
     */
    public static void startUnlockActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UnlockPatternActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_pattern);
        mHeader = (TextView) findViewById(R.id.lock_header);
        mPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
        mPatternView.setOnPatternListener(this);
        mHeader.setText(R.string.lock_pattern_unlock);
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // A match needs the same dots in the same order, so any other stroke, including a shorter
        // one, fails.
        if (SettingData.getCommonChangeUnlockPattern(this).equals(ChooseLockPattern.getNumericPwd(pattern))) {
            setResult(RESULT_OK);
            finish();
        } else {
            // The wrong stroke stays on screen in red until the next stroke starts, which resets
            // its colour.
            mHeader.setText(R.string.lock_pattern_wrong);
            mPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        }
    }
}
