/*
 * Animates a shortcut-style launcher widget while asking the Launcher to load and apply a new
 * wallpaper. A tap chains two animations: a 720 ms cross-rotation that brings in the spinner
 * image, then an endless 750 ms spin. It calls startLoadAndChangeWallpaper when that chain starts.
 * The static isAnimate flag is shared by every instance and blocks further taps; a 10-second
 * timeout clears it and cancels the load unless Launcher.hasChangedWallpaper is set. The spin
 * checks the flag on each repeat and hands over to stopAnimation, which restores the main icon and
 * clears hasClickAndRunning.
 */
package com.teltenia.launcher.wallpaperchange;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.R;
import com.teltenia.launcher.util.Slog;
import com.teltenia.launcher.widget.custom.ShortcutStyleWidgetView;

public class WallpaperChangeWidget extends ShortcutStyleWidgetView implements View.OnClickListener {
    public static final String TAG = WallpaperChangeWidget.class.getName();
    /**
     * Stays true from a tap until the timeout or other code clears it; because it is static, one
     * running change blocks taps on every instance.
     */
    public static boolean isAnimate = false;
    /**
     * Set by the first intercepted touch and cleared only when the outro in stopAnimation ends.
     */
    public static boolean hasClickAndRunning = false;
    ImageView mIconView;
    ImageView mIconAnimaView;
    Handler handler = new Handler();
    private FrameLayout mIconLayout;
    private AnimatorSet mAnimatorSet;
    private Launcher mContext;

    public WallpaperChangeWidget(Context context) {
        this(context, null);
    }

    public WallpaperChangeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public final String getTitle() {
        return getResources().getString(R.string.wallpaper_change);
    }

    @Override
    protected final void init() {
        super.init();
        mContext = mLauncher;
        LayoutInflater.from(mLauncher).inflate(R.layout.wallpaper_change, this);
        mIconLayout = findViewById(R.id.wallpaper_change_icon);
        mIconView = findViewById(R.id.wallpaper_change_button);
        mIconAnimaView = findViewById(R.id.wallpaper_change_button_animation);
        mIconLayout.setOnClickListener(this);
        mDrawableView = mIconLayout;

        updateAppWidgetSize(null, 0, 0, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // Ignores taps while a change is running, so the wallpaper load starts once per run.
        if (isAnimate) {
            return;
        }
        Launcher.flagClickChangeWallpaper = true;
        if (!isAnimate) {
            mAnimatorSet = new AnimatorSet();

            // The endless spin turns the spinner one full turn every 750 ms at constant speed, and
            // plays only after the 720 ms intro.
            ValueAnimator animator = ValueAnimator.ofFloat(0, 360);
            animator.setDuration(750);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener((animation) -> {
                float value = (Float) animation.getAnimatedValue();
                mIconAnimaView.setRotation(value);
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    // The flag is checked only at a repeat boundary, so the spin always stops on a
                    // full turn. For example, with the timeout at 10000 ms the repeats fall at 720
                    // + 750k ms, and the first one after the timeout comes at 10470 ms.
                    if (!isAnimate) {
                        animator.setRepeatCount(0);
                        animator.setRepeatMode(ValueAnimator.RESTART);
                        stopAnimation();
                    }
                }
            });
            // In the 720 ms intro, the spinner fades in while turning from -180 to 0 degrees and
            // the main icon turns from 0 to 180, all with acceleration, so one appears to rotate
            // into the other.
            ObjectAnimator aniFadeIn = ObjectAnimator.ofFloat(mIconAnimaView, "alpha", 0f, 1f);
            aniFadeIn.setDuration(720);

            ObjectAnimator aniRotateIn = ObjectAnimator.ofFloat(mIconAnimaView, "rotation", -180, 0f);
            aniRotateIn.setDuration(720);
            ObjectAnimator aniRotateOut = ObjectAnimator.ofFloat(mIconView, "rotation", 0f, 180f);
            aniRotateOut.setDuration(720);

            AnimatorSet iconSet = new AnimatorSet();
            iconSet.playTogether(aniFadeIn, aniRotateIn, aniRotateOut);
            iconSet.setInterpolator(new AccelerateInterpolator());
            iconSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mIconView.setVisibility(View.INVISIBLE);
                }

                @Override
                public final void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mIconAnimaView.setVisibility(View.VISIBLE);
                    mIconAnimaView.setRotation(-180);
                    mIconAnimaView.setAlpha(0f);
                }
            });

            // Plays the intro first, then the spin. The outer set's start listener fires once, so
            // the wallpaper load begins as the intro starts.
            mAnimatorSet.playSequentially(iconSet, animator);

            mAnimatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public final void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mLauncher.startLoadAndChangeWallpaper();
                }
            });
            isAnimate = true;

            // Drops any timeout left from an earlier run so that only this tap's 10-second timer
            // is pending.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAnimate) {
                        isAnimate = false;
                        // Clearing isAnimate lets the spin's repeat listener stop it. The load is
                        // cancelled only if the launcher has not yet reported a changed wallpaper.
                        if (!Launcher.hasChangedWallpaper) {
                            mLauncher.cancelLoadAndChangeWallpaper();
                        }
                    }
                }
            }, 10000);

            mAnimatorSet.start();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only the first touch after hasClickAndRunning was cleared, so child views
        // never receive that touch. Later touches pass through until the outro in stopAnimation
        // ends.
        if (!hasClickAndRunning) {
            hasClickAndRunning = true;
            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * In the outro, the spinner fades out over 400 ms while the main icon turns a full 360 degrees
     * in 520 ms and fades from half to full alpha. The end listener hides the spinner and
     * re-enables touch interception.
     */
    public final void stopAnimation() {
        Slog.i(TAG, "stopAnimation");
        ObjectAnimator fadeout = ObjectAnimator.ofFloat(mIconAnimaView, "alpha", 1f, 0f);
        fadeout.setDuration(400);
        ObjectAnimator rotate = ObjectAnimator.ofFloat(mIconView, "rotation", 0, 360);
        rotate.setDuration(520);
        ObjectAnimator appear = ObjectAnimator.ofFloat(mIconView, "alpha", 0.5f, 1f);
        fadeout.setDuration(400);
        AnimatorSet set = new AnimatorSet();

        set.playTogether(fadeout, appear, rotate);
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hasClickAndRunning = false;
                mIconAnimaView.setVisibility(View.INVISIBLE);
            }

            @Override
            public final void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mIconView.setVisibility(View.VISIBLE);
            }
        });
        set.start();
    }

    @Override
    public final void updateAppWidgetSize(Object newSize, int minWidth, int minHeight,
                                          int maxWidth, int maxHeight) {
        super.updateAppWidgetSize(newSize, minWidth, minHeight, maxWidth, maxHeight);
    }
}
