/*
 * Holds one app's label, package, class, summary and icon plus selection flags, and orders apps
 * for display.
 */
package launcher.mi.kidzone;

import android.graphics.drawable.Drawable;

public final class AppInfo2 implements Comparable {
    public String label;

    public String packageName;

    public String className;

    public Drawable icon;

    public boolean selected;

    public boolean hidden;

    public String summary;

    public AppInfo2(String label, String packageName, String className,
            String summary, Drawable icon) {
        this.label = label;
        this.packageName = packageName;
        this.className = className;
        this.summary = summary;
        this.icon = icon;
        this.selected = true;
        this.hidden = false;
    }

    /**
     * Selected apps sort before unselected ones, and within the same group labels compare with
     * String.compareTo, which is case-sensitive. Example: a selected "Zoo" precedes an unselected
     * "Abc".
     */
    @Override
    public final int compareTo(Object o) {
        // sort unselected to back
        final AppInfo2 info = (AppInfo2) o;
        if (selected && !info.selected) {
            return -1;
        }
        if (!selected && info.selected) {
            return 1;
        }
        return this.label.compareTo(info.label);
    }
}
