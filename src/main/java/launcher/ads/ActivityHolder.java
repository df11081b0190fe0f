/*
 * Keeps an optional weak activity reference, which clear drops, beside a free-form name.
 */
package launcher.ads;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class ActivityHolder
{

    protected WeakReference<Activity> activityRef;
    public String name;

    public final void clear()
    {
        activityRef = null;
    }

}
