/*
 * A TextView that shows a millisecond count as hours, minutes and seconds; setTime and updateTime
 * both go through the same formatting.
 */
package launcher.mi.kidzone.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * The kid zone's clock: shows the time left, given in milliseconds, as h:mm:ss.
 */
public class KidTimerView extends TextView {

    public KidTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the whole limit, before the countdown starts. */
    public void setTime(int ms) {
        updateTime(ms);
    }

    /** Shows what is left on a tick of the countdown; time past the end shows as 0:00:00. */
    public void updateTime(int ms) {
        // Integer division drops the part of a second, so 999 ms shows as 0:00:00.
        int seconds = Math.max(ms, 0) / 1000;
        // 3,725,400 ms is 3725 s and shows as 1:02:05; hours don't wrap, so 100 hours shows as
        // 100:00:00.
        setText(String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
