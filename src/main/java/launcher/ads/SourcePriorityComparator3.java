package launcher.ads;

import android.text.TextUtils;

import java.util.Comparator;

/**
 * Moves ads whose source equals the manager's prioritySource ahead of the others. Ads that share a
 * source, or of which neither has that source, compare as equal.
 */
final class SourcePriorityComparator3 implements Comparator{

            @Override
            public final int compare(Object obj, Object obj1) {
                AdBean adbean = (AdBean)obj;
                AdBean adbean1 = (AdBean)obj1;
                if(TextUtils.equals(adbean.source, adbean1.source))
                    return 0;
                if(!TextUtils.equals(adbean.source, owner.prioritySource) && !TextUtils.equals(adbean1.source, owner.prioritySource))
                    return 0;
                return !TextUtils.equals(adbean.source, owner.prioritySource) ? 1 : -1;
            }
    
    final AdManager owner;
    
    SourcePriorityComparator3(AdManager admanager)
    {
        owner = admanager;
    }
}
