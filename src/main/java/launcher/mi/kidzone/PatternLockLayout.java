/*
 * Frame layout that inflates the pattern lock view, wires it to PatternListener, and loads the
 * stored unlock pattern once at construction from the app's default shared preferences.
 * PatternListener reads savedPassword and calls callback directly, so setCallback must be called
 * before the user can finish a pattern.
 */
package launcher.mi.kidzone;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;
import com.teltenia.launcher.locker.LockPatternView;

public final class PatternLockLayout extends FrameLayout {
    String savedPassword;

    protected LockPatternView patternView;
    PatternCallback callback;
    Runnable clearPatternTask = new ClearPatternTask(this);

    public PatternLockLayout(Context context) {
        super(context);

        final LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pattern_lock_layout, this);

        patternView = (LockPatternView) findViewById(R.id.lockPattern);
        patternView.setSaveEnabled(false);
        patternView.setFocusable(false);
        patternView.setOnPatternListener(new PatternListener(this, (byte) 0));
        SharedPreferences sharedPrefs = LauncherApplication.getContext().getSharedPreferences(
            LauncherApplication.getContext().getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        // The stored value is read only here, so a pattern changed later is seen only by a new
        // layout.
        savedPassword = sharedPrefs.getString("pref_common_change_unlock_pattern", "");
    }

    public final void resetInput() {
        patternView.enableInput();
        patternView.setEnabled(true);
        patternView.clearPattern();
    }

    public final void setCallback(PatternCallback callback) {
        this.callback = callback;
    }

    @Override
    protected final void onDetachedFromWindow() {
        // patternView is null after detach, so resetInput and ClearPatternTask must not run on a
        // detached layout.
        patternView.clearPattern();
        patternView = null;
        super.onDetachedFromWindow();
    }
}
