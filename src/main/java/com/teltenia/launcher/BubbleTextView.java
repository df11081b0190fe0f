/*
 * Shows an app or shortcut as a label with its bitmap icon on top. applyIconAndLabel wraps the
 * bitmap, sizes it by the shared icon size times mIconScale, then adds the badge wrapper and the
 * chosen font. applyIconLayout reads the desktop's or the drawer's settings to set scale, text
 * size, shadow, lines, colour and label visibility. A label is hidden by a transparent colour,
 * with its real colours parked in mHiddenTextColors, which setTextColor keeps current while the
 * label is hidden.
 */
package com.teltenia.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.teltenia.launcher.badge.RedPointDrawable;
import com.teltenia.launcher.fontdata.UserFonts;
import com.teltenia.launcher.notification.NotificationListener;

/**
 * An app's icon with its name below it.
 */
public class BubbleTextView extends TextView {

    /**
     * Factor on the launcher's icon size; it is kept so that icons set later get the same scale.
     */
    private float mIconScale = 1f;
    /** The label's colours while it is hidden; null while it shows. */
    private ColorStateList mHiddenTextColors;
    /** Whether the label is to have its shadow, as long as the theme page's font shadows are on. */
    private boolean mShadow = true;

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
        // The alpha goes on the top drawable, which by now is the badge wrapper: level 0 gives 80,
        // 100 gives 255, and 50 gives 80 + 8750 / 100 = 167.
        if (info instanceof PromiseAppInfo) {
            // An app still being installed is drawn faint, the fainter the less it has got.
            getCompoundDrawables()[1].setAlpha(80 + ((PromiseAppInfo) info).level * 175 / 100);
        }
    }

    private void applyIconAndLabel(Bitmap icon, ItemInfo info) {
        // Bounds are set before the TextView takes the drawable; the badge comes after, since
        // applyBadgeState wraps whatever is on top.
        Drawable drawable = new BitmapDrawable(getResources(), icon);
        setIconBounds(drawable);
        setCompoundDrawables(null, drawable, null, null);
        setText(info.title);
        setContentDescription(info.title);
        setTag(info);
        applyBadgeState(info);
        applyFont();
    }

    /** The font and the font shadows chosen on the theme page. */
    public void applyFont() {
        setTypeface(UserFonts.getInstance().getTypeface(getContext()));
        // The stored shadow wish is applied again, so a change to the theme's shadow setting shows
        // on the next call.
        setShadow(mShadow);
    }

    /** Shows over the icon the badge of its app's notifications, or of its folder's apps'. */
    public void applyBadgeState(ItemInfo info) {
        Drawable icon = getCompoundDrawables()[1];
        // The icon is wrapped only once, and later calls just change the count; copying the bounds
        // keeps the icon's size.
        if (!(icon instanceof RedPointDrawable)) {
            Rect bounds = icon.copyBounds();
            icon = new RedPointDrawable(getContext(), icon);
            icon.setBounds(bounds);
            setCompoundDrawables(null, icon, null, null);
        }
        ((RedPointDrawable) icon).setBadgeCount(NotificationListener.getBadgeCount(getContext(), info));
    }

    private void setIconBounds(Drawable icon) {
        // For example, a 96 px icon size at scale 0.75 gives a 72 px square.
        int size = Math.round(getResources().getDimensionPixelSize(R.dimen.app_icon_size) * mIconScale);
        icon.setBounds(0, 0, size, size);
    }

    /** Draws the icon at this scale of the launcher's icon size. */
    public void updateIconScale(float scale) {
        mIconScale = scale;
        Drawable icon = getCompoundDrawables()[1];
        if (icon != null) {
            setIconBounds(icon);
            // Setting the same drawable again makes the TextView take up its new bounds.
            setCompoundDrawables(null, icon, null, null);
        }
    }

    /** The icon and label sizes and the labels' look that the icon layout settings give the desktop's or the drawer's icons. */
    public void applyIconLayout(DeviceProfile grid, boolean inDrawer) {
        updateIconScale(inDrawer ? grid.allAppsIconScale : grid.iconScale);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, inDrawer
                ? grid.allAppsIconTextSizePx * grid.allAppsIconTextSizeScale
                : grid.iconTextSizePx * grid.iconTextSizeScale);
        SharedPreferences prefs = Utilities.getPrefs(getContext());
        String label = inDrawer ? "ui_drawer_text_" : "ui_desktop_text_";
        // Without a saved choice, desktop labels get a shadow and drawer labels do not; both
        // default to one line and to being shown.
        setShadow(prefs.getBoolean(label + "shadow", !inDrawer));
        setSingleLine(prefs.getBoolean(label + "single_lines", true));
        setTextColor(prefs.getInt(inDrawer ? "ui_drawer_color" : "ui_desktop_text_color_dark", getContext().getColor(
                inDrawer ? R.color.folder_title_hint_text_color_holo : R.color.text_default_bold_color)));
        setTextVisibility(prefs.getBoolean(label + "visible", true));
    }

    public void setShadow(boolean shadow) {
        mShadow = shadow;
        // A shadow needs both this view's wish and the theme setting, which defaults to on; it is
        // translucent black, with a 2 px blur, 1 px down.
        if (shadow && Utilities.getPrefs(getContext()).getBoolean("pref_theme_enable_font_shadows", true)) {
            setShadowLayer(2f, 0f, 1f, 0xB0000000);
        } else {
            setShadowLayer(0f, 0f, 0f, 0);
        }
    }

    /** Shows the label, or leaves its place empty. */
    public void setTextVisibility(boolean visible) {
        if (visible && mHiddenTextColors != null) {
            super.setTextColor(mHiddenTextColors);
            mHiddenTextColors = null;
        } else if (!visible && mHiddenTextColors == null) {
            mHiddenTextColors = getTextColors();
            super.setTextColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void setTextColor(int color) {
        // While the label is hidden, a new colour is kept for later, so applyIconLayout can
        // recolour a hidden label without showing it.
        if (mHiddenTextColors != null) {
            mHiddenTextColors = ColorStateList.valueOf(color);
        } else {
            super.setTextColor(color);
        }
    }
}
