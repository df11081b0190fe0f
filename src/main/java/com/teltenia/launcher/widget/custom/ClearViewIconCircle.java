/*
 * Shows memory use as a circular gauge and, on tap, frees memory while an animation plays over a
 * snapshot of the launcher screen. A tap starts CleanTask. Its onPreExecute winds the gauge down
 * to zero, its background step kills processes and stores the new used angle in this view, and its
 * onPostExecute calls mChargingCallback, which was set during the same tap. That callback animates
 * the gauge to the new value, works out the freed megabytes, shows a message and a ripple, and the
 * end of the ripple clears isrun so that another tap is accepted. Between cleans the gauge is
 * refreshed on attach, after the view becomes visible, and when a refresh broadcast arrives.
 */
package com.teltenia.launcher.widget.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.dialog.SetDefaultLauncherDialog;
import com.teltenia.launcher.setting.SettingsActivity;
import com.teltenia.launcher.setting.SettingsProvider;
import com.teltenia.launcher.theme.LauncherThemeUtil;
import com.teltenia.launcher.util.ProcessUtil;

import launcher.ads.AdPopupDialog;

public class ClearViewIconCircle extends ShortcutStyleWidgetView {

    /**
     * Total memory in bytes, read again by getUsedMemoryAngle and by CleanTask before each angle
     * is computed.
     */
    long totalmemory;
    LoadingCircle mloadingCircle;
    private long mUpdateTime = -1;
    /**
     * True from a tap until the ripple finishes; taps are ignored while it is set.
     */
    boolean isrun = false;
    /**
     * usedAngle is the current used-memory angle in degrees (0 to 360); oldAngle keeps the angle
     * from before a clean so the freed amount can be derived from the difference.
     */
    float usedAngle = 0, oldAngle = 0;
    Launcher mContext;
    TextView mChargingTextView;
    /**
     * When true, taps are ignored, the delayed refresh is skipped, the gauge is centred and the
     * result message goes to mChargingTextView instead of a popup.
     */
    boolean mIsChargingClean = false;
    /**
     * Overlay holding the screen snapshot and the ripple; it is set back to null once the ripple
     * has finished and the overlay is removed.
     */
    RippleBGLayout mRippleLayout;

    public ClearViewIconCircle(Context context) {
        this(context, null);
    }

    public ClearViewIconCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Used memory as degrees, (total - available) / total * 360. For example, 3 GB used of 4 GB
     * gives 270.
     */
    private float getUsedMemoryAngle() {
        totalmemory = ProcessUtil.getTotalMemorytoLong();
        long avail = ProcessUtil.getAvailMemorytoLong(getContext());
        return (float) (totalmemory - avail) / totalmemory * 360;
    }

    @Override
    public final String getTitle() {
        return getResources().getString(R.string.boost_cpu_memory_widget_name);
    }

    @Override
    protected final void init() {
        super.init();
        mContext = mLauncher;
        LayoutInflater.from(mLauncher).inflate(R.layout.layout_boost_widget, this);
        mloadingCircle = findViewById(R.id.boost_loading_circle);
        // Hands the gauge to the superclass as its drawable view.
        mDrawableView = mloadingCircle;
        String theme = LauncherThemeUtil.getThemePackageName(getContext());
        // For one brand and theme package on Android O or later the gauge keeps its layout
        // padding; every other case gets 3 dp on each side.
        if ("Xiaomi".equals(Build.BRAND) && Utilities.ATLEAST_OREO && "com.teltenia.launcher.Mi10".equals(theme)) {
        } else {
            int padding = Utilities.pxFromDp(3, getResources().getDisplayMetrics());
            mDrawableView.setPadding(padding, padding, padding, padding);
        }

        mloadingCircle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A tap is ignored while a clean is in progress or while the view is in charging
                // mode.
                if (isrun || mIsChargingClean) {
                    return;
                }
                isrun = true;
                // Drops listeners that earlier startCleared calls added to the shared animator, so
                // the listener of a finished clean cannot run again when the animator is cancelled
                // or ends.
                mloadingCircle.removeListeners();
                // Runs on the thread pool, so the clean does not wait behind other AsyncTasks on
                // the default serial executor.
                new CleanTask(ClearViewIconCircle.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Removes a ripple overlay left from an earlier tap before a new one is added.
                View rippleView = mDragLayer.findViewById(R.id.dock_ripple_layout);
                if (rippleView != null) {
                    ViewGroup rippleGroup = (ViewGroup) rippleView.getParent();
                    rippleGroup.removeView(rippleView);
                }
                // Captures the drag layer as a bitmap, which becomes the background image of the
                // overlay.
                mDragLayer.setDrawingCacheEnabled(true);
                Bitmap bgBitmap = mDragLayer.getDrawingCache();
                if (bgBitmap != null) {
                    bgBitmap = Bitmap.createBitmap(bgBitmap);
                    mDragLayer.setDrawingCacheEnabled(false);
                }
                mRippleLayout = (RippleBGLayout) LayoutInflater.from(mContext)
                        .inflate(R.layout.dock_ripple_layout, mDragLayer, false);
                ImageView cacheDragLayer = mRippleLayout.findViewById(R.id.cacheDragLayer);
                cacheDragLayer.setImageBitmap(bgBitmap);
                // Added at index 0 and then brought to the front, so the overlay is drawn above
                // the rest of the drag layer.
                mDragLayer.addView(mRippleLayout, 0);
                mRippleLayout.bringToFront();
                // Assigning the callback after the task has started still works, because
                // onPostExecute runs on the UI thread and only after this click handler has
                // returned.
                mChargingCallback = new Callback() {

                    @Override
                    public void callback() {
                        // Acts only while the clean for this tap is still marked as running.
                        if (isrun) {
                            // Stops the wind-down animation and retargets the shared animator to
                            // the new used angle. The run passes through zero when the gauge still
                            // shows a value.
                            mloadingCircle.cancelAnim();
                            mloadingCircle.setCurrentSweepAngle(usedAngle);
                            mloadingCircle.startCleared(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // Freed share in degrees: for example, 270 before the clean
                                    // and 234 after gives 36, and oldAngle becomes 234 for the
                                    // next clean.
                                    float angleCleared = oldAngle - usedAngle;
                                    oldAngle = usedAngle;
                                    Intent intent = new Intent();
                                    intent.putExtra("sweepAngle", usedAngle);
                                    // The shift by 20 divides by 1,048,576. For example, 36
                                    // degrees of 4,294,967,296 is about 429,496,730, which gives
                                    // 409. The bytes are taken as a long, so more than 2 GB
                                    // freed is shown in full.
                                    int freeMem = (int) ((long) (angleCleared / 360f * totalmemory) >> 20);
                                    String message;
                                    // Both tests are needed, so a gain under one degree, or one
                                    // that rounds below 1 MB, gets the generic message instead of
                                    // a number.
                                    if (angleCleared >= 1 && freeMem > 0) {
                                        message = getContext().getString(R.string.free_message2, freeMem);
                                    } else {
                                        message = getResources().getString(R.string.free_message4);
                                    }
                                    intent.putExtra("message", message);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // The first-time flag is cleared before the dialog is shown,
                                    // so the default-launcher prompt does not come back on later
                                    // cleans while the flag stays cleared.
                                    if (!SettingsActivity.isDefaultLauncher(mLauncher) && SettingsProvider.isFirstTimeUseClean(LauncherApplication.getContext())) {
                                        SettingsProvider.clearFirstTimeUseClean(LauncherApplication.getContext());
                                        final SetDefaultLauncherDialog dialog = new SetDefaultLauncherDialog(mContext);
                                        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                                        Window window = dialog.getWindow();
                                        // The dialog sits at the bottom with no decor background
                                        // and is as wide as the display.
                                        window.getDecorView().setBackground(null);
                                        dialog.getWindow().setGravity(Gravity.BOTTOM);
                                        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                                        lp.width = display.getWidth();
                                        dialog.getWindow().setAttributes(lp);
                                        dialog.setCanceledOnTouchOutside(true);
                                        dialog.show();
                                        dialog.setGoButtonOnclickListener(new SetDefaultLauncherDialog.OnGoButtonOnclickListener() {
                                            @Override
                                            public void onGoButtonClick() {
                                                dialog.dismiss();
                                                SettingsActivity.makeDefaultLauncherPre(mContext);
                                            }
                                        });
                                    }
                                    // In charging mode the message goes to the text view if one is
                                    // set; otherwise it is shown in the boost popup together with
                                    // the new angle.
                                    if (mIsChargingClean) {
                                        if (mChargingTextView != null) {
                                            mChargingTextView.setText(message);
                                        }
                                    } else {
                                        AdPopupDialog.showBoostDialog(mContext, message, usedAngle);
                                    }
                                    if (mRippleLayout != null) {
                                        // The ripple starts at the horizontal centre of this view
                                        // and a quarter of its height down, in drag-layer
                                        // coordinates.
                                        int[] location = new int[2];
                                        mDragLayer.getDescendantCoordRelativeToSelf(ClearViewIconCircle.this, location);
                                        location[0] += getMeasuredWidth() / 2;
                                        location[1] += getMeasuredHeight() / 4;
                                        // The end of the ripple is handled on the UI thread: the
                                        // overlay is detached and isrun is cleared, which enables
                                        // taps again.
                                        mRippleLayout.showRipple(location[0], location[1], () -> mLauncher.runOnUiThread(() -> {
                                            ViewGroup parent;
                                            if (mRippleLayout != null && (parent = (ViewGroup) mRippleLayout.getParent()) != null) {
                                                parent.removeView(mRippleLayout);
                                                mRippleLayout = null;
                                            }
                                            isrun = false;
                                        }));
                                    }
                                }
                            });
                        }
                    }
                };
            }
        });
    }

    Callback mChargingCallback;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateData();
        usedAngle = getUsedMemoryAngle();
        mloadingCircle.setCurrentValue(usedAngle);
    }

    @Override
    protected void onDetachedFromWindow() {
        // unregisterReceiver throws if the receiver is not registered, for example when the view
        // was never visible, so the exception is swallowed.
        try {
            mContext.unregisterReceiver(mClearUpdataReceiver);
        } catch (Exception e) {
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // In charging mode the gauge is centred in its frame with no top margin; the cast requires
        // a FrameLayout parent.
        if (mloadingCircle != null  && mIsChargingClean) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mloadingCircle.getLayoutParams();
            lp.gravity = Gravity.CENTER;
            lp.topMargin = 0;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Once visible, a refresh is posted one second later unless one was scheduled within the
        // last five seconds. mUpdateTime starts at -1, so the first time always schedules; for
        // example, becoming visible again 3000 ms after the last schedule posts nothing.
        if (visibility == VISIBLE) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - mUpdateTime) > (5 * 1000)) {
                if (mHandler != null && mUpdateRunnable != null) {
                    mHandler.postDelayed(mUpdateRunnable, 1000);
                }
                mUpdateTime = currentTime;
            }
            // The refresh broadcast is received only while the view is visible.
            mContext.registerReceiver(mClearUpdataReceiver, new IntentFilter("com.teltenia.launcher_BOOST_CLEAR_UPDATA"));
        } else {
            // When the view is hidden, a pending refresh is dropped and the receiver is removed;
            // the error is ignored if the receiver was not registered.
            if (mHandler != null && mUpdateRunnable != null) {
                mHandler.removeCallbacks(mUpdateRunnable);
            }
            try {
                mContext.unregisterReceiver(mClearUpdataReceiver);
            } catch (Exception e) {
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }

    private Handler mHandler = new Handler();

    /**
     * Refreshes the gauge when the boost refresh action is broadcast.
     */
    private BroadcastReceiver mClearUpdataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.equals(action, "com.teltenia.launcher_BOOST_CLEAR_UPDATA")) {
                updateData();
            }
        }
    };

    /**
     * Delayed refresh posted when the view becomes visible; it does nothing in charging mode.
     */
    private Runnable mUpdateRunnable = new Runnable() {

        @Override
        public void run() {
            if (!mIsChargingClean) {
                updateData();
            }
        }
    };

    /**
     * Recomputes the used angle and sets the gauge directly, without animation; the null check
     * covers calls made before the gauge is inflated.
     */
    public final void updateData() {
        ProcessUtil.getTotalMemorytoLong();
        ProcessUtil.getAvailMemorytoLong(mContext);
        usedAngle = getUsedMemoryAngle();
        if (mloadingCircle != null) {
            mloadingCircle.setCurrentValue(usedAngle);
        }
    }

    /**
     * One-shot hook that CleanTask.onPostExecute runs after the background clean.
     */
    public interface Callback {
        void callback();
    }

    /**
     * Performs the clean for one tap. It writes totalmemory and usedAngle straight into the owning
     * view, and the callback reads them on the UI thread after onPostExecute.
     */
    static final class CleanTask extends AsyncTask<Integer, Integer, Integer> {
        final ClearViewIconCircle owner;

        CleanTask(ClearViewIconCircle owner) {
            this.owner = owner;
        }

        @Override
        protected final Integer doInBackground(Integer... params) {
            // A failure to kill processes is only printed. Memory is measured anyway, so the
            // result may show that nothing was freed.
            try {
                ProcessUtil.killAllProcess(owner.mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.gc();
            long mCurAvlMem = ProcessUtil.getAvailMemorytoLong(owner.mContext);
            owner.totalmemory = ProcessUtil.getTotalMemorytoLong();
            long used = owner.totalmemory - mCurAvlMem;
            // The post-clean used angle, computed the same way as in getUsedMemoryAngle.
            owner.usedAngle = (float) used / owner.totalmemory * 360f;
            return 0;
        }

        @Override
        protected final void onPreExecute() {
            // Skipped in charging mode; otherwise it keeps the angle from before the clean and
            // animates the gauge down to zero over 500 ms while the clean runs.
            if (null != owner.mloadingCircle && !owner.mIsChargingClean) {
                owner.oldAngle = owner.usedAngle;
                owner.mloadingCircle.startAnim();
            }
            super.onPreExecute();
        }

        @Override
        protected final void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Runs the callback for this tap, which animates and shows the result.
            if (owner.mChargingCallback != null) {
                owner.mChargingCallback.callback();
            }
        }

    }
}
