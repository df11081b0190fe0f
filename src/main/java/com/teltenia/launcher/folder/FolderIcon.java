/*
 * Draws a folder as a BubbleTextView whose top drawable is a live preview of its contents. fromXml
 * picks the layout rule once from the preference, and update re-initialises that rule to the app
 * icon size and replaces the drawable. The drawable asks the rule for each item's offset and scale
 * while drawing. addItem hands the item to the model writer, redraws, and brings the scale back to
 * 1 from what prepareCreateAnimation set.
 */
package com.teltenia.launcher.folder;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltenia.launcher.BubbleTextView;
import com.teltenia.launcher.FolderInfo;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.R;
import com.teltenia.launcher.ShortcutInfo;
import com.teltenia.launcher.Utilities;

/**
 * A folder's icon: its first items drawn small on a backdrop, and its name. The preview is round,
 * or the 3x3 square when pref_folder_preview is "Square".
 */
public class FolderIcon extends BubbleTextView {

    /** Where each icon of the preview stands. */
    public interface PreviewLayoutRule {
        /**
         * init has to come first: the other methods work from the space and icon size it stores.
         */
        void init(int availableSpace, float intrinsicIconSize, boolean rtl);

        float scaleForItem(int index, int totalNumItems);

        float getIconSize();

        int maxNumItems();

        /**
         * The caller passes back the object returned for the previous index, null on the first; a
         * rule may fill that one or return a new one.
         */
        PreviewItemDrawingParams computePreviewItemDrawingParams(int index, int curNumItems,
                PreviewItemDrawingParams params);

        boolean clipToBackground();

        boolean hasEnterExitIndices();

        int getExitIndex();

        int getEnterIndex();
    }

    private FolderInfo mInfo;
    private PreviewLayoutRule mRule;

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static FolderIcon fromXml(Launcher launcher, ViewGroup parent, FolderInfo info) {
        FolderIcon icon = (FolderIcon) LayoutInflater.from(launcher).inflate(R.layout.folder_icon, parent, false);
        icon.mInfo = info;
        // Any value other than exactly "Square", including the default "Circle", picks the grid
        // rule; the rule is chosen only here, so it stays fixed for this icon.
        icon.mRule = "Square".equals(Utilities.getPrefs(launcher).getString("pref_folder_preview", "Circle"))
                ? new SquareFolderIconLayoutRule(launcher) : new GridFolderIconLayoutRule();
        icon.setTag(info);
        icon.setOnClickListener(launcher);
        icon.update();
        return icon;
    }

    public FolderInfo getFolderInfo() {
        return mInfo;
    }

    /** Draws the preview and the name anew from the folder's items. */
    public void update() {
        // Space and intrinsic size are both the app icon dimension, so under the grid rule each
        // preview icon is 0.3 of it: 120 px gives 36 px icons.
        int size = getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        mRule.init(size, size, Utilities.isRtl(getResources()));
        // The drawable reads mInfo and mRule when it draws, not when it is made.
        Drawable preview = new PreviewDrawable();
        preview.setBounds(0, 0, size, size);
        setCompoundDrawables(null, preview, null, null);
        setText(mInfo.title);
        setContentDescription(mInfo.title);
        applyBadgeState(mInfo);
        applyFont();
    }

    /** The icon takes the place of the view it replaces, and grows out of it. */
    public void prepareCreateAnimation(View destView) {
        // Starts the icon at 0.8 scale; addItem later brings it back to 1, animated or at once.
        setScaleX(0.8f);
        setScaleY(0.8f);
    }

    public void addItem(ShortcutInfo item, boolean animate) {
        // The item goes to the model writer first; update then rebuilds the preview and label from
        // mInfo.
        Launcher.getLauncher(getContext()).getModelWriter().addItemToFolder(item, mInfo);
        update();
        if (animate) {
            // Animates both scales to 1 over 300 ms from wherever they stand, such as 0.8 after
            // prepareCreateAnimation.
            ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat(SCALE_X, 1f),
                    PropertyValuesHolder.ofFloat(SCALE_Y, 1f)).setDuration(300L).start();
        } else {
            setScaleX(1f);
            setScaleY(1f);
        }
    }

    private class PreviewDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final Path mClip = new Path();

        @Override
        public void draw(Canvas canvas) {
            RectF bounds = new RectF(getBounds());
            mPaint.setColor(getResources().getColor(R.color.folder_preview_background));
            mClip.reset();
            // A clipping rule gets a circle as wide as the bounds; any other gets a rounded square
            // with corners a sixth of the width, 20 px for 120 px.
            if (mRule.clipToBackground()) {
                mClip.addCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2f, Path.Direction.CW);
            } else {
                float r = bounds.width() / 6f;
                mClip.addRoundRect(bounds, r, r, Path.Direction.CW);
            }
            // The backdrop is painted before any clip with the same paint used for the bitmaps, so
            // alpha and a color filter set on the drawable affect both.
            canvas.drawPath(mClip, mPaint);
            // save and restoreToCount bracket the clip so it does not spill onto the label or
            // other drawing on the same canvas.
            int count = canvas.save();
            if (mRule.clipToBackground()) {
                canvas.clipPath(mClip);
            }
            // Only the first maxNumItems items are drawn, and n is also passed as the count, so a
            // rule that sizes by count sees at most that many.
            int n = Math.min(mInfo.contents.size(), mRule.maxNumItems());
            PreviewItemDrawingParams params = null;
            for (int i = 0; i < n; i++) {
                params = mRule.computePreviewItemDrawingParams(i, n, params);
                float size = mRule.getIconSize() * params.scale;
                RectF dst = new RectF(bounds.left + params.transX, bounds.top + params.transY,
                        bounds.left + params.transX + size, bounds.top + params.transY + size);
                // An item without a bitmap leaves its slot empty; the rest keep their positions.
                if (mInfo.contents.get(i).iconBitmap != null) {
                    canvas.drawBitmap(mInfo.contents.get(i).iconBitmap, null, dst, mPaint);
                }
            }
            canvas.restoreToCount(count);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners outside the circle or rounded square stay
            // transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
