package com.teltenia.launcher.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltenia.launcher.AbstractFloatingView;
import com.teltenia.launcher.ItemInfo;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.R;
import com.teltenia.launcher.dragndrop.DragLayer;
import com.teltenia.launcher.notification.NotificationListener;
import com.teltenia.launcher.util.PackageUserKey;

import java.util.Set;

/**
 * The long-press pop-up of an icon, of which only the part that the notification badges call stands here: an open
 * pop-up lies in the drag layer, its tag is the item it was opened for, and its header (popup_notification_count)
 * tells how many notifications that item's app has.
 */
public class PopupContainerWithArrow extends AbstractFloatingView {

    public PopupContainerWithArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The open pop-up, or null. */
    public static PopupContainerWithArrow getOpen(Launcher launcher) {
        DragLayer dragLayer = launcher.getDragLayer();
        for (int i = 0; i < dragLayer.getChildCount(); i++) {
            if (dragLayer.getChildAt(i) instanceof PopupContainerWithArrow) {
                return (PopupContainerWithArrow) dragLayer.getChildAt(i);
            }
        }
        return null;
    }

    /** The header tells the new count when the pop-up's app is among those whose notifications have changed. */
    public void updateNotificationHeader(Set<PackageUserKey> updatedBadges) {
        PackageUserKey key = new PackageUserKey(null, null);
        TextView header = (TextView) findViewById(R.id.popup_notification_count);
        if (header != null && key.updateFromItemInfo((ItemInfo) getTag()) && updatedBadges.contains(key)) {
            header.setText(String.valueOf(NotificationListener.getCount(key)));
        }
    }

    @Override
    public void close() {
        ((ViewGroup) getParent()).removeView(this);
    }
}
