/*
 * Checks each finished pattern drawn on a PatternLockLayout's view against the layout's saved
 * password and reports the outcome to the layout's callback.
 */
package launcher.mi.kidzone;

import com.teltenia.launcher.locker.ChooseLockPattern;
import com.teltenia.launcher.locker.LockPatternView;

import java.util.List;

final class PatternListener implements LockPatternView.OnPatternListener {
    final PatternLockLayout layout;

    private PatternListener(PatternLockLayout layout) {
        this.layout = layout;
    }
    
    PatternListener(PatternLockLayout layout, byte paramLeadPattern) {
	this(layout);
    }

    @Override
    public final void onPatternStart() {
        // Cancels any pending clear so it cannot wipe the pattern while it is being drawn.
        layout.patternView.removeCallbacks(layout.clearPatternTask);
    }

    @Override
    public final void onPatternCleared() {
    }

    @Override
    public final void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // On a match, input is reset and re-enabled before onUnlocked. On a mismatch, the pattern
        // stays shown in Wrong mode and onWrongPattern runs.
        String input = ChooseLockPattern.getNumericPwd(pattern);
        if (input.equals(layout.savedPassword)) {
            layout.resetInput();
            layout.callback.onUnlocked();
        } else {
            layout.patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            layout.callback.onWrongPattern();
        }
    }
}
