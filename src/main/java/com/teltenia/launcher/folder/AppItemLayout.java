/*
 * A single-line, centred text cell for an app grid that implements Checkable and paints a
 * check-mark drawable over its top right corner while checked. Clicks flip the state through
 * toggle, setChecked sets it directly, and each change invalidates the view so dispatchDraw
 * repaints the mark after the label.
 */
package com.teltenia.launcher.folder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.TextView;

import com.teltenia.launcher.R;

final class AppItemLayout extends TextView implements Checkable {
    private boolean mChecked;
    /**
     * Loaded once in the constructor; its drawing bounds are set only in onSizeChanged.
     */
    private Drawable mCheckedMark;
    private boolean unCheckd = false;

    public AppItemLayout(Context context) {
        super(context);
        // The label is centred horizontally, and one ellipsized line keeps every cell the
        // same height.
        setGravity(Gravity.CENTER_HORIZONTAL);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        mCheckedMark = context.getResources().getDrawable(R.drawable.check_sign);
    }

    @Override // android.view.View
    protected final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mChecked) {
            // Drawn after super so the mark sits on top of the label text.
            mCheckedMark.draw(canvas);
        }
    }

    @Override // android.widget.Checkable
    public final boolean isChecked() {
        return mChecked;
    }

    @Override // android.view.View
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // place the check mark in the top right corner, 4px from the edge
        int width = (getWidth() - mCheckedMark.getIntrinsicWidth()) - 4;
        int right = getWidth() - 4;
        int intrinsicHeight = mCheckedMark.getIntrinsicHeight();
        // For a 100px-wide view and a 24x24 mark the bounds are left 72, top 0, right 96, bottom
        // 24.
        mCheckedMark.setBounds(width, 0, right, intrinsicHeight + 0);
    }

    @Override // android.view.View
    public final boolean performClick() {
        // Toggling before super.performClick lets any click listener read the new checked state.
        toggle();
        return super.performClick();
    }

    @Override // android.widget.Checkable
    public final void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    @Override // android.widget.Checkable
    public final void toggle() {
        // A set unCheckd flag is cleared and leaves the item unchecked; otherwise the state flips.
        boolean newChecked = false;
        if (unCheckd) {
            unCheckd = false;
        } else if (!mChecked) {
            newChecked = true;
        }
        mChecked = newChecked;
        invalidate();
    }
}
