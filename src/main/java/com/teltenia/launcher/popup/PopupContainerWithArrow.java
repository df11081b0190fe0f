/*
 * Builds the long-press pop-up in code. showForIcon closes other floating views, stacks a header
 * row and one row per applicable system shortcut in a vertical box, measures the box and places it
 * below or above the icon, then adds a full-size container to the drag layer. getOpen finds that
 * container among the drag layer's children, and updateNotificationHeader rewrites the header when
 * the app's count changes. close detaches the pop-up, so it must still have a parent.
 */
package com.teltenia.launcher.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltenia.launcher.AbstractFloatingView;
import com.teltenia.launcher.BubbleTextView;
import com.teltenia.launcher.ItemInfo;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.R;
import com.teltenia.launcher.dragndrop.DragLayer;
import com.teltenia.launcher.notification.NotificationListener;
import com.teltenia.launcher.util.PackageUserKey;

import java.util.Set;

/**
 * The long-press pop-up of an app's icon: it lies over the whole drag layer, and a tap beside its box closes it. Its
 * tag is the item it was opened for; its header (popup_notification_count) tells how many notifications that item's
 * app has, and under it stand the system shortcuts that apply to the item.
 */
public class PopupContainerWithArrow extends AbstractFloatingView implements View.OnClickListener {

    /**
     * Rows appear in this order; a shortcut whose getOnClickListener returns null for the item
     * gets no row.
     */
    private static final SystemShortcut[] SHORTCUTS = {new SystemShortcut.AddToFolder(), new SystemShortcut.AppInfo(),
            new SystemShortcut.EditIcon(), new SystemShortcut.Widgets()};

    public PopupContainerWithArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Opens the pop-up of the icon's item, under the icon, or over it where there is no room below. */
    public static PopupContainerWithArrow showForIcon(BubbleTextView icon) {
        Launcher launcher = Launcher.getLauncher(icon.getContext());
        ItemInfo info = (ItemInfo) icon.getTag();
        // Closing other floating views first keeps a single pop-up in the drag layer, which
        // getOpen relies on.
        closeAllOpenViews(launcher);
        PopupContainerWithArrow popup = new PopupContainerWithArrow(launcher, null);
        popup.setTag(info);
        // The container fills the drag layer and handles its own clicks, while the clickable box
        // consumes taps inside it, so only taps beside the box reach onClick and close the pop-up.
        popup.setOnClickListener(popup);
        LinearLayout box = new LinearLayout(launcher);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setClickable(true);
        box.setBackgroundColor(launcher.getColor(R.color.popup_background));
        int padding = (int) (12 * launcher.getResources().getDisplayMetrics().density);
        PackageUserKey key = new PackageUserKey(null, null);
        // The header shows the app's notification count, or stays empty when the key can't be
        // filled from the item.
        TextView header = popup.row(box, null, key.updateFromItemInfo(info)
                ? String.valueOf(NotificationListener.getCount(key)) : "", padding);
        header.setId(R.id.popup_notification_count);
        for (SystemShortcut shortcut : SHORTCUTS) {
            View.OnClickListener action = shortcut.getOnClickListener(launcher, info);
            if (action != null) {
                popup.row(box, shortcut.getIcon(launcher), shortcut.getLabel(launcher), padding)
                        .setOnClickListener(v -> {
                            action.onClick(v);
                            // The action may already have removed the pop-up, and close would then
                            // fail on the missing parent.
                            if (popup.getParent() != null) {
                                popup.close();
                            }
                        });
            }
        }
        DragLayer dragLayer = launcher.getDragLayer();
        // AT_MOST lets the box take its natural size, up to the drag layer's, which the placement
        // below needs.
        box.measure(MeasureSpec.makeMeasureSpec(dragLayer.getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(dragLayer.getHeight(), MeasureSpec.AT_MOST));
        Rect bounds = Launcher.getViewBounds(icon);
        int[] origin = new int[2];
        dragLayer.getLocationOnScreen(origin);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Offsets are taken from the drag layer's position on screen and clamped to keep the box
        // inside: width 1080, box 400 and icon left 900 give min(900, 680) = 680.
        lp.leftMargin = Math.max(0, Math.min(bounds.left - origin[0], dragLayer.getWidth() - box.getMeasuredWidth()));
        // Below the icon if the box fits, else above it but never past the top: height 1920, icon
        // bottom 1800 and box 300 need 2100, so the box goes above.
        lp.topMargin = bounds.bottom - origin[1] + box.getMeasuredHeight() <= dragLayer.getHeight()
                ? bounds.bottom - origin[1] : Math.max(0, bounds.top - origin[1] - box.getMeasuredHeight());
        popup.addView(box, lp);
        dragLayer.addView(popup, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return popup;
    }

    private TextView row(LinearLayout box, Drawable icon, String text, int padding) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextColor(getContext().getColor(R.color.popup_text));
        // The right padding is doubled; with a 12 dp padding the icon is drawn 24 dp square, 12 dp
        // from the text.
        row.setPadding(padding, padding, padding * 2, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        if (icon != null) {
            icon.setBounds(0, 0, padding * 2, padding * 2);
            row.setCompoundDrawables(icon, null, null, null);
            row.setCompoundDrawablePadding(padding);
        }
        box.addView(row);
        return row;
    }

    /** A tap beside the box. */
    @Override
    public void onClick(View v) {
        close();
    }

    /** The open pop-up, or null. */
    public static PopupContainerWithArrow getOpen(Launcher launcher) {
        DragLayer dragLayer = launcher.getDragLayer();
        for (int i = 0; i < dragLayer.getChildCount(); i++) {
            // The first match is returned.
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
        // Nothing changes when the header is gone, the tag yields no key, or the app is not among
        // the updated ones.
        if (header != null && key.updateFromItemInfo((ItemInfo) getTag()) && updatedBadges.contains(key)) {
            header.setText(String.valueOf(NotificationListener.getCount(key)));
        }
    }

    @Override
    public void close() {
        ((ViewGroup) getParent()).removeView(this);
    }
}
