package launcher.ads;

import android.text.TextUtils;

import java.util.Comparator;

/**
 * Moves ads whose source equals the manager's prioritySource ahead of the others. Ads that share a
 * source, or of which neither has that source, compare as equal.
 */
final class SourcePriorityComparator implements Comparator<AdBean> {

    @Override
    public final int compare(AdBean ad, AdBean other) {
        if (TextUtils.equals(ad.source, other.source))
            return 0;
        if (!TextUtils.equals(ad.source, owner.prioritySource) && !TextUtils.equals(other.source, owner.prioritySource))
            return 0;
        return !TextUtils.equals(ad.source, owner.prioritySource) ? 1 : -1;
    }

    final AdManager owner;

    SourcePriorityComparator(AdManager owner)
    {
        this.owner = owner;
    }
}
