package com.teltenia.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teltenia.launcher.badge.RedPointDrawable;
import com.teltenia.launcher.notification.NotificationListener;

/**
 * An app's icon with its name below it.
 */
public class BubbleTextView extends TextView {

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyFromShortcutInfo(ShortcutInfo info, boolean promiseStateChanged) {
        applyIconAndLabel(info.iconBitmap, info);
    }

    public void applyFromApplicationInfo(AppInfo info) {
        applyIconAndLabel(info.iconBitmap, info);
        if (info instanceof PromiseAppInfo) {
            // An app still being installed is drawn faint, the fainter the less it has got.
            getCompoundDrawables()[1].setAlpha(80 + ((PromiseAppInfo) info).level * 175 / 100);
        }
    }

    private void applyIconAndLabel(Bitmap icon, ItemInfo info) {
        Drawable drawable = new BitmapDrawable(getResources(), icon);
        int size = getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        drawable.setBounds(0, 0, size, size);
        setCompoundDrawables(null, drawable, null, null);
        setText(info.title);
        setContentDescription(info.title);
        setTag(info);
        applyBadgeState(info);
    }

    /** Shows over the icon the badge of its app's notifications, or of its folder's apps'. */
    public void applyBadgeState(ItemInfo info) {
        Drawable icon = getCompoundDrawables()[1];
        if (!(icon instanceof RedPointDrawable)) {
            Rect bounds = icon.copyBounds();
            icon = new RedPointDrawable(getContext(), icon);
            icon.setBounds(bounds);
            setCompoundDrawables(null, icon, null, null);
        }
        ((RedPointDrawable) icon).setBadgeCount(NotificationListener.getBadgeCount(getContext(), info));
    }
}
