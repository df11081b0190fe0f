/*
 * Shows a floating bubble on the drag layer with the selected ruler entry, then fades it out and
 * detaches it. show cancels any running fade and detaches the bubble, then sets either the text
 * or, for "1", the history icon. It then re-adds the bubble with custom-positioned layout params
 * and restarts the fade. The fade's listener removes the bubble when the fade ends or is
 * cancelled.
 */
package com.teltenia.launcher.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.teltenia.launcher.LauncherAnimUtils;
import com.teltenia.launcher.LauncherAppState;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.dragndrop.DragLayer;
import com.teltenia.launcher.graphics.FastScrollThumbDrawable;

public final class RulerViewTextToast {
    private AnimatorSet mFadeOut;
    Context mContext;
    private Drawable mRecentDrawable;
    TextView mBubble;
    private Paint mThumbPaint;
    private int mTextBgSize;
    DragLayer mDragLayer;
    private int mWidth;

    public RulerViewTextToast(Context context, final DragLayer dragLayer) {
        super();
        mDragLayer = dragLayer;

        mContext = context;
        mBubble = new TextView(context);
        // TextView.setTextSize(float) takes scaled pixels, so this size follows the user's font
        // scale.
        mBubble.setTextSize(42f);
        mTextBgSize = (int) context.getResources().getDimension(R.dimen.ruler_text_bg_size);
        mWidth = (int) context.getResources().getDimension(R.dimen.ruler_text_bg_width);
        mBubble.setTypeface(Typeface.DEFAULT_BOLD);
        mBubble.setTextColor(context.getResources().getColor(android.R.color.white));
        mThumbPaint = new Paint();
        mThumbPaint.setAntiAlias(true);
        mThumbPaint.setColor(context.getResources().getColor(R.color.notification_background));
        mThumbPaint.setStyle(Paint.Style.FILL);
        mBubble.setFocusable(false);
        mBubble.setGravity(Gravity.CENTER);
        mBubble.setBackground(new FastScrollThumbDrawable(mThumbPaint, Utilities.isRtl(context.getResources())));
        mBubble.setPadding(0, 0, (int) mContext.getResources().getDimension(R.dimen.ruler_text_right_margin), 0);
        mFadeOut = LauncherAnimUtils.createAnimatorSet();
        // A hardware layer for the alpha animation; the fade listener switches it back to none.
        mBubble.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ObjectAnimator anim = ObjectAnimator.ofFloat(mBubble, "alpha", 1f, 0f);
        // The bubble stays fully visible for 200 ms, then fades from 1 to 0 over 500 ms.
        mFadeOut.setStartDelay(200);
        anim.setDuration(500);
        mFadeOut.play(anim);
        // Both end and cancel detach the bubble, so a cancelled fade also takes it off screen.
        mFadeOut.addListener(new Animator.AnimatorListener() {
            public final void onAnimationCancel(Animator animation) {
                mBubble.setLayerType(View.LAYER_TYPE_NONE, null);
                mDragLayer.removeView(mBubble);
            }

            public final void onAnimationEnd(Animator animation) {
                mBubble.setLayerType(View.LAYER_TYPE_NONE, null);
                mDragLayer.removeView(mBubble);
            }

            public final void onAnimationRepeat(Animator animation) {}

            public final void onAnimationStart(Animator animation) {}
        });
        mRecentDrawable = mContext.getResources().getDrawable(R.drawable.history_icon);
        // Tints the history icon white to match the bubble text.
        mRecentDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

    }

    /**
     * A null point leaves the bubble detached and transparent after the cancel and removal.
     */
    public final void show(final int[] point, final String text) {
        if (mFadeOut != null) {
            // Cancelling triggers onAnimationCancel, which removes the bubble; the removal below
            // covers the case where no fade was running.
            mFadeOut.cancel();
        }
        mDragLayer.removeView(mBubble);

        mBubble.setAlpha(0f);
        if (point != null) {
            if (TextUtils.equals("1", text)) {
                mBubble.setText("");
                int height = mTextBgSize;
                // Bounds come from the bubble's height, which its layout params below set to
                // mTextBgSize. Example: height 120 gives (0, 30, 60, 90), a square in the middle
                // half of the bubble.
                mRecentDrawable.setBounds(0, height / 4, height / 2, height / 4 * 3);
                mBubble.setCompoundDrawables(null, mRecentDrawable, null, null);
            } else {
                mBubble.setText(text);
                mBubble.setCompoundDrawables(null, null, null, null);
            }
            mDragLayer.addView(mBubble);
            // In landscape the bubble sits left of the point by its full width plus 62 dp. In
            // portrait it is centered on x and shifted left by a margin; for example, a width of
            // 200, an x of 1000 and a margin of 20 give 880.
            if (LauncherAppState.getInstance(mContext).getInvariantDeviceProfile().getDeviceProfile(mContext).isLandscape) {
                DragLayer.LayoutParams lp = (DragLayer.LayoutParams) mBubble.getLayoutParams();
                if (lp == null) {
                    lp = new DragLayer.LayoutParams(0, 0);
                }
                lp.width = mWidth;
                lp.height = mTextBgSize;
                lp.x = point[0] - lp.width - Utilities.pxFromDp(62, mContext.getResources().getDisplayMetrics());
                // Both layouts place the top of the bubble half its height below the point's y.
                lp.y = point[1] + lp.height / 2;
                lp.customPosition = true;
                mBubble.setLayoutParams(lp);
            } else {
                DragLayer.LayoutParams lp = (DragLayer.LayoutParams) mBubble.getLayoutParams();
                if (lp == null) {
                    lp = new DragLayer.LayoutParams(0, 0);
                }
                lp.width = mWidth;
                lp.height = mTextBgSize;
                lp.x = point[0] - lp.width / 2 - (int) mBubble.getResources().getDimension(R.dimen.ruler_text_left_margin);
                lp.y = point[1] + lp.height / 2;
                lp.customPosition = true;
                mBubble.setLayoutParams(lp);
            }
            // Shown only after it is positioned, so it never appears at a stale position; the fade
            // then starts its delay.
            mBubble.setAlpha(1f);
            mFadeOut.start();
        }
    }
}
