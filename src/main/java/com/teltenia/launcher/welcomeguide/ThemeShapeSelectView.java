/*
 * Runs a welcome step where the user picks one of two icon-shape themes, shown as two images under
 * the keys "standard" and "unbounded". Tapping an image stores its key in mCheckedWhich, and
 * updateUI restyles both choices. When the check button's ripple finishes, choosing "unbounded"
 * writes a theme package preference for the Pie or Mi build and sets the static isChange flag. The
 * callback then reveals the sibling view, clears the first-recommend-wallpaper preference and
 * detaches this view. If the Launcher has asked for a restart, it also kills the process.
 * setLauncher and setBrother must be called before completion.
 */
package com.teltenia.launcher.welcomeguide;

import android.content.Context;
import android.graphics.Rect;
import android.os.Process;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.report.ActivityStatsTracker;
import com.liblauncher.prefs.PrefHelper;
import com.teltenia.launcher.Insettable;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.Workspace;
import com.teltenia.launcher.views.RippleView;

import java.lang.ref.WeakReference;

public class ThemeShapeSelectView extends RelativeLayout implements View.OnClickListener, Insettable  {
    private RippleView check;
    /**
     * Holds only "standard" or "unbounded"; the view opens with "standard" selected.
     */
    String mCheckedWhich = "standard";

    private ImageView leftTheme,
                        rightTheme;
    private TextView stardard_tv,
                        rightTV,
                        unbounded_tv;
    private RelativeLayout leftSelect,
                            rightSelect;

    WeakReference<Launcher> mLauncher;
    View brother;
    private Workspace mWorkspace;

    /**
     * Static, so the value is shared by all instances; it is set to true only when a non-default
     * shape is confirmed, and nothing here resets it.
     */
    public static boolean isChange = false;
    public ThemeShapeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setInsets(Rect insets) {

    }

    @Override
    public void onClick(View v) {
        // Only the two theme images change the selection; taps from any other view are ignored.
        switch (v.getId()) {
            case R.id.left_theme:
                mCheckedWhich = "standard";
                updateUI();
                break;
            case R.id.right_theme:
                mCheckedWhich = "unbounded";
                updateUI();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rightTV = (TextView) findViewById(R.id.right_theme_tv);
        stardard_tv = findViewById(R.id.stardard_tv);
        unbounded_tv = findViewById(R.id.right_theme_tv);
        check = (RippleView) findViewById(R.id.check);
        leftTheme = (ImageView) findViewById(R.id.left_theme);
        rightTheme = (ImageView) findViewById(R.id.right_theme);
        leftSelect = (RelativeLayout) findViewById(R.id.rl_stardard);
        rightSelect = (RelativeLayout) findViewById(R.id.rl_unbounded);
        // The right-hand label depends on the build flavor; with neither flag set, the text from
        // the layout stays.
        if (Utilities.IS_PIE_LAUNCHER) {
            rightTV.setText(R.string.theme_end_tv_choose_round);
        } else if (Utilities.IS_MI_LAUNCHER) {
            rightTV.setText(R.string.theme_end_tv_choose_unbounded);
        }

        // Runs before the listeners are attached, so the first frame shows the default "standard"
        // state.
        updateUI();

        leftTheme.setOnClickListener(this);
        rightTheme.setOnClickListener(this);

        check.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                // Example: with "unbounded", isSetDefault is false, so the shape preference is
                // written and isChange becomes true; with "standard", only the common steps below
                // run.
                boolean isSetDefault = TextUtils.equals(mCheckedWhich, "standard");
                if (isSetDefault || TextUtils.equals(mCheckedWhich, "unbounded")) {
                    if (!isSetDefault) {
                        if (Utilities.IS_PIE_LAUNCHER) {
                            PrefHelper.getInstance(getContext()).putString(PrefHelper.getPrefsName(getContext()), "pref_theme_package_name", "com.teltenia.launcher.Android_ROUND");
                        } else if (Utilities.IS_MI_LAUNCHER) {
                            PrefHelper.getInstance(getContext()).putString(PrefHelper.getPrefsName(getContext()), "pref_theme_package_name", "com.teltenia.launcher.Mi10_UNBOUNDED");
                        }
                        isChange = true;
                    }
                    final Launcher launcher = mLauncher.get();
                    if (launcher != null) {
                        brother.setVisibility(View.VISIBLE);
                    }

                    // Cleared whichever shape was chosen.
                    PrefHelper.getInstance(getContext()).putBoolean(PrefHelper.getPrefsName(getContext()), "pref_first_recommend_wallpaper", false);


                    final ViewGroup parent = (ViewGroup) getParent();
                    // A detached view skips both removal and the restart check.
                    if (parent != null) {
                        setVisibility(GONE);

                        parent.removeView(ThemeShapeSelectView.this);

                        // The tracker is told before Process.killProcess, because nothing in this
                        // process runs after the kill.
                        if (launcher != null && launcher.mNeedRestart) {
                            Context context = launcher.getApplicationContext();
                            ActivityStatsTracker.onKillProcess(context);
                            Process.killProcess(Process.myPid());
                        }

                    }
                }
            }
        });
    }

    public void setLauncher(Launcher launcher) {
        mLauncher = new WeakReference<Launcher>(launcher);
    }
    public void setBrother(View brother) {
        this.brother = brother;
        this.brother.setVisibility(View.GONE);
    }

    public void setWorkspace(Workspace workspace) {
        mWorkspace = workspace;
    }

    /**
     * The selected side gets its pressed drawable at full alpha and the other side its normal
     * drawable at half alpha; any other key leaves the views unchanged.
     */
    private void updateUI() {
        if (TextUtils.equals(mCheckedWhich, "standard")) {
            leftTheme.setImageResource(R.drawable.icon_stardard_press);
            rightTheme.setImageResource(R.drawable.icon_unbounded_normal);
            leftTheme.setAlpha(1f);
            rightTheme.setAlpha(0.5f);
            stardard_tv.setAlpha(1f);
            unbounded_tv.setAlpha(0.5f);
        } else if (TextUtils.equals(mCheckedWhich, "unbounded")) {
            leftTheme.setImageResource(R.drawable.icon_stardard_normal);
            rightTheme.setImageResource(R.drawable.icon_unbounded_press);
            leftTheme.setAlpha(0.5f);
            rightTheme.setAlpha(1f);
            stardard_tv.setAlpha(0.5f);
            unbounded_tv.setAlpha(1f);
        }
    }

}
