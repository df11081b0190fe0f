/*
 * mFirst is the only state: it is null while the screen waits for the first drawing, and holds
 * that drawing's digits while it waits for the confirmation. getNumericPwd, which
 * UnlockPatternActivity also uses, turns each drawing into the digit string that is compared and
 * stored.
 */
package com.teltenia.launcher.locker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.teltenia.launcher.R;
import com.teltenia.launcher.Utilities;

import java.util.List;

/**
 * Lets the user choose the unlock pattern: drawn once, of at least four dots, then drawn again the same. The
 * pattern is kept as its numeric string under "pref_common_change_unlock_pattern", and the screen answers
 * RESULT_OK.
 */
public class ChooseLockPattern extends Activity implements LockPatternView.OnPatternListener {
    private static final String KEY_PATTERN = "pref_common_change_unlock_pattern";
    private static final int MIN_CELLS = 4;

    private TextView mHeader;
    private LockPatternView mPatternView;
    /** The first drawing, while the user confirms it. */
    private String mFirst;

    public static void startChooseLockActivity(Context context, int requestCode) {
        Intent intent = new Intent(context, ChooseLockPattern.class);
        // Only an Activity can get a result back; from any other context the screen opens in a new
        // task, and its RESULT_OK reaches no one.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** The pattern as digits, the dots numbered 1 to 9 row by row. */
    public static String getNumericPwd(List<LockPatternView.Cell> pattern) {
        StringBuilder pwd = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            // Numbering is row by row: the centre dot (row 1, column 1) is 5, and an L down the
            // left column then along the bottom reads 14789.
            pwd.append(cell.row * 3 + cell.column + 1);
        }
        return pwd.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_pattern);
        mHeader = (TextView) findViewById(R.id.lock_header);
        mPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
        mPatternView.setOnPatternListener(this);
        mHeader.setText(R.string.lock_pattern_draw_new);
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        String pwd = getNumericPwd(pattern);
        if (mFirst == null) {
            // A first drawing that is too short stays on screen in red and mFirst stays null, so
            // the next stroke is again treated as a first drawing.
            if (pattern.size() < MIN_CELLS) {
                mHeader.setText(R.string.lock_pattern_too_short);
                mPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            } else {
                mFirst = pwd;
                mHeader.setText(R.string.lock_pattern_confirm);
                // Clearing makes room for the confirmation, and the next stroke is compared with
                // mFirst.
                mPatternView.clearPattern();
            }
        } else if (mFirst.equals(pwd)) {
            // apply writes in the background, so the result is set and the screen closed without
            // waiting for the write.
            Utilities.getPrefs(this).edit().putString(KEY_PATTERN, pwd).apply();
            setResult(RESULT_OK);
            finish();
        } else {
            // A mismatch drops the first drawing, so the user starts over with a new pattern and
            // then confirms it.
            mFirst = null;
            mHeader.setText(R.string.lock_pattern_mismatch);
            mPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        }
    }
}
