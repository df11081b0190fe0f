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

/**
 * Bubble added to the DragLayer next to the ruler. It shows the current character, or the
 * recent-apps icon for "1", and then fades out.
 */
public final class RulerViewTextToast {
    private AnimatorSet mAnim1;
    Context mContext;
    private Drawable mRecentDrawable;
    TextView mText1;
    private Paint mThumbPaint;
    private int mTextBgSize;
    DragLayer mDragLayer;
    private int mWidth;

    public RulerViewTextToast(Context context, final DragLayer dragLayer) {
        super();
        mDragLayer = dragLayer;

        mContext = context;
        mText1 = new TextView(context);
        mText1.setTextSize(42f);
        mTextBgSize = (int) context.getResources().getDimension(R.dimen.ruler_text_bg_size);
        mWidth = (int) context.getResources().getDimension(R.dimen.ruler_text_bg_width);
        mText1.setTypeface(Typeface.DEFAULT_BOLD);
        mText1.setTextColor(context.getResources().getColor(android.R.color.white));
        mThumbPaint = new Paint();
        mThumbPaint.setAntiAlias(true);
        mThumbPaint.setColor(context.getResources().getColor(R.color.notification_background));
        mThumbPaint.setStyle(Paint.Style.FILL);
        mText1.setFocusable(false);
        mText1.setGravity(Gravity.CENTER);
        mText1.setBackground(new FastScrollThumbDrawable(mThumbPaint, Utilities.isRtl(context.getResources())));
        mText1.setPadding(0, 0, (int) mContext.getResources().getDimension(R.dimen.ruler_text_right_margin), 0);
        mAnim1 = LauncherAnimUtils.createAnimatorSet();
        mText1.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // After a 200 ms delay the bubble fades from 1 to 0 over 500 ms. Whether the fade ends or
        // is cancelled, the listener drops the hardware layer and removes the bubble from the
        // DragLayer.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mText1, "alpha", 1f, 0f);
        mAnim1.setStartDelay(200);
        anim.setDuration(500);
        mAnim1.play(anim);
        mAnim1.addListener(new Animator.AnimatorListener() {
            public final void onAnimationCancel(Animator animation) {
                mText1.setLayerType(View.LAYER_TYPE_NONE, null);
                mDragLayer.removeView(mText1);
            }

            public final void onAnimationEnd(Animator animation) {
                mText1.setLayerType(View.LAYER_TYPE_NONE, null);
                mDragLayer.removeView(mText1);
            }

            public final void onAnimationRepeat(Animator animation) {}

            public final void onAnimationStart(Animator animation) {}
        });
        mRecentDrawable = mContext.getResources().getDrawable(R.drawable.history_icon);
        // Tints the icon white to match the white bubble text.
        mRecentDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

    }

    /**
     * Each call cancels any running fade and detaches the bubble before adding it again, so at
     * most one copy is in the DragLayer. With a null point the bubble is only removed.
     */
    public final void show(final int[] point, final String text) {
        if (mAnim1 != null) {
            mAnim1.cancel();
        }
        mDragLayer.removeView(mText1);

        // Kept invisible while its content and position change. It is made visible just before the
        // fade starts.
        mText1.setAlpha(0f);
        if (point != null) {
            if (TextUtils.equals("1", text)) {
                mText1.setText("");
                int height = mTextBgSize;
                // Bounds come from the bubble's height, which its layout params below set to
                // mTextBgSize. Example: height 120 gives (0, 30, 60, 90), a square in the middle
                // half of the bubble.
                mRecentDrawable.setBounds(0, height / 4, height / 2, height / 4 * 3);
                mText1.setCompoundDrawables(null, mRecentDrawable, null, null);
            } else {
                mText1.setText(text);
                mText1.setCompoundDrawables(null, null, null, null);
            }
            mDragLayer.addView(mText1);
            if (LauncherAppState.getInstance(mContext).getInvariantDeviceProfile().getDeviceProfile(mContext).isLandscape) {
                DragLayer.LayoutParams lp = (DragLayer.LayoutParams) mText1.getLayoutParams();
                if (lp == null) {
                    lp = new DragLayer.LayoutParams(0, 0);
                }
                lp.width = mWidth;
                lp.height = mTextBgSize;
                // In landscape the bubble's right edge sits 62 dp left of point[0].
                lp.x = point[0] - lp.width - Utilities.pxFromDp(62, mContext.getResources().getDisplayMetrics());
                lp.y = point[1] + lp.height / 2;
                lp.customPosition = true;
                mText1.setLayoutParams(lp);
            } else {
                DragLayer.LayoutParams lp = (DragLayer.LayoutParams) mText1.getLayoutParams();
                if (lp == null) {
                    lp = new DragLayer.LayoutParams(0, 0);
                }
                lp.width = mWidth;
                lp.height = mTextBgSize;
                // In portrait the bubble is centred on point[0], then shifted left by the
                // left-margin dimension.
                lp.x = point[0] - lp.width / 2 - (int) mText1.getResources().getDimension(R.dimen.ruler_text_left_margin);
                lp.y = point[1] + lp.height / 2;
                lp.customPosition = true;
                mText1.setLayoutParams(lp);
            }
            mText1.setAlpha(1f);
            mAnim1.start();
        }
    }
}
