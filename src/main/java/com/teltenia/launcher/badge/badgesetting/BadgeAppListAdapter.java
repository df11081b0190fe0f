/*
 * Lists installed apps as rows with checkboxes for choosing which packages show badges. The choice
 * is held in mSelectedPkgs and saved after every toggle as one semicolon-joined string through
 * SettingsProvider. The constructor loads that string first, so each bound checkbox reflects the
 * saved state. With isMoreApps false the list gets one extra row after the apps; that row opens
 * the more-apps screen, but only for prime users whose notification listener access is on, and
 * otherwise shows the prime dialog or sends the user to the system listener settings. One fixed
 * package in that list gets no checkbox and opens a launcher setting instead.
 */
package com.teltenia.launcher.badge.badgesetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenia.launcher.AppInfo;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.billing.PrimeController;
import com.teltenia.launcher.setting.SettingsActivity;
import com.teltenia.launcher.setting.SettingsProvider;
import com.teltenia.launcher.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public final class BadgeAppListAdapter extends RecyclerView.Adapter {

    /**
     * Also cast to Activity when the trailing row opens system settings, so on that path it has to
     * be an Activity.
     */
    Context mContext;
    private List<AppInfo> mApps;
    /**
     * When true every row is an app; when false a trailing more row is appended after the apps.
     */
    private boolean isMoreApps;
    /**
     * In-memory copy of the saved selection: filled from settings in the constructor and written
     * back in full on each checkbox change.
     */
    ArrayList<String> mSelectedPkgs = new ArrayList<>();

    public BadgeAppListAdapter(Context context, boolean isMoreApps, List<AppInfo> data) {
        mContext = context;
        this.isMoreApps = isMoreApps;
        this.mApps = data;
        initSelectedPkgs();
    }

    /**
     * Splits the saved value on ';'. For "a;b;" String.split drops the trailing empty piece and
     * yields a and b. An empty or null value leaves the list empty.
     */
    private void initSelectedPkgs() {
        String showBadgeApps = SettingsProvider.getShowBadgeApps(mContext);
        if (!TextUtils.isEmpty(showBadgeApps)) {
            String string[] = showBadgeApps.split(";");
            for (int i = 0; i < string.length; i++) {
                mSelectedPkgs.add(string[i]);
            }
        }

    }

    /**
     * Linear search through the list; the null and empty checks only short-circuit before
     * contains.
     */
    private boolean isSelected(String pkg) {
        return mSelectedPkgs != null && !mSelectedPkgs.isEmpty() && mSelectedPkgs.contains(pkg);
    }

    @Override
    public final int getItemCount() {
        // Example: 5 apps give 5 rows in more-apps mode and 6 otherwise, the last being the more
        // row at position 5.
        return isMoreApps ? mApps.size() : mApps.size() + 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(R.layout.default_badgeapps_item, parent, false);
        return new BadgeAppViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        // onCreateViewHolder only ever creates BadgeAppViewHolder, so this cast holds.
        final BadgeAppViewHolder holder1 = (BadgeAppViewHolder) holder;
        if (isMoreApps) {
            final AppInfo info = mApps.get(pos);
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping anywhere on the row toggles the checkbox, which in turn fires the
                    // checked-change listener set below.
                    holder1.mCheckBox.performClick();
                }
            });
            holder1.mCheckBox.setVisibility(View.VISIBLE);
            holder1.mToMoreIcon.setVisibility(View.GONE);
            holder1.mPrimeIcon.setVisibility(View.GONE);
            // A missing or recycled bitmap is skipped so the view never draws a recycled Bitmap.
            if (info.iconBitmap != null && !info.iconBitmap.isRecycled()) {
                holder1.mAppIcon.setImageBitmap(info.iconBitmap);
            }
            holder1.mAppName.setText(info.title);
            // The old listener is removed before setChecked because a recycled holder still
            // carries the listener bound to its previous app, which would otherwise fire and save
            // a change for that app.
            holder1.mCheckBox.setOnCheckedChangeListener(null);
            if (info.componentName != null) {
                holder1.mCheckBox.setChecked(isSelected(info.componentName.getPackageName()));
            }
            holder1.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (info.componentName != null) {
                        String pkg = info.componentName.getPackageName();
                        if (isChecked) {
                            // Adds only if absent, so each package is held once even if it appears
                            // in more than one row.
                            if (!mSelectedPkgs.contains(pkg))
                                mSelectedPkgs.add(pkg);
                        } else {
                            if (mSelectedPkgs.contains(pkg))
                                mSelectedPkgs.remove(pkg);
                        }
                        // The whole selection is rewritten each time, e.g. ["a", "b"] becomes
                        // "a;b;", and [] becomes "".
                        StringBuffer sb = new StringBuffer();
                        for (String pkg2 : mSelectedPkgs) {
                            sb.append(pkg2).append(";");
                        }
                        String s = sb.toString();
                        try {
                            SettingsProvider.setShowBadgeApps(mContext, s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // A position equal to the app count is the trailing more row added by getItemCount.
            if (pos == mApps.size()) {
                // Below the JB MR2 level the more row is hidden, though getItemCount still counts
                // it.
                if (!Utilities.ATLEAST_JB_MR2) {
                    holder1.itemView.setVisibility(View.GONE);
                }
                holder1.mAppIcon.setImageResource(R.drawable.icon_setting_more);
                holder1.mAppName.setText(R.string.settings_show_badge_more);
                holder1.mCheckBox.setVisibility(View.GONE);
                holder1.mToMoreIcon.setVisibility(View.VISIBLE);
                if (!AppUtil.isPrimeUser(mContext)) {
                    holder1.mPrimeIcon.setVisibility(View.VISIBLE);
                }
                holder1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Non-prime users never reach the listener check. The prime dialog needs
                        // the billing manager of DefaultBadgeAppsActivity, so from any other
                        // context the tap does nothing.
                        if (!AppUtil.isPrimeUser(mContext)) {
                            if (mContext instanceof DefaultBadgeAppsActivity) {
                                PrimeController.showPrimeDialog((Activity) mContext, ((DefaultBadgeAppsActivity) mContext).mBillingManager);
                            }
                            return;
                        }
                        // The more-apps screen opens only once notification listener access is
                        // granted; otherwise a toast explains why and the system listener settings
                        // screen is opened.
                        boolean enabled = SettingsProvider.isNotificationListenerServiceEnabled(mContext);
                        if (enabled) {
                            SetMoreAppsShowBadgeActivity.startMoreAppsActivity(mContext);
                        } else {
                            Toast.makeText(mContext, R.string.bubble_turn_on_notification_listener, Toast.LENGTH_LONG).show();
                            final Activity activity = (Activity) mContext;
                            // A failure to start the settings screen, such as no activity handling
                            // the action, is only logged.
                            try {
                                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                final AppInfo info = mApps.get(pos);
                holder1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder1.mCheckBox.performClick();
                    }
                });

                holder1.mCheckBox.setVisibility(View.VISIBLE);
                holder1.mToMoreIcon.setVisibility(View.GONE);
                holder1.mPrimeIcon.setVisibility(View.GONE);
                if (info.iconBitmap != null && !info.iconBitmap.isRecycled()) {
                    holder1.mAppIcon.setImageBitmap(info.iconBitmap);
                }
                holder1.mAppName.setText(info.title);
                holder1.mCheckBox.setOnCheckedChangeListener(null);
                if (info.componentName != null) {
                    // This one package is not toggled here. Its checkbox is hidden, and the row
                    // click set above is replaced, so a tap leads to the prime dialog or a
                    // launcher setting screen.
                    if (TextUtils.equals("com.google.android.gm", info.componentName.getPackageName())) {
                        if (!AppUtil.isPrimeUser(mContext)) {
                            holder1.mPrimeIcon.setVisibility(View.VISIBLE);
                        }
                        holder1.mCheckBox.setVisibility(View.GONE);
                        holder1.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!AppUtil.isPrimeUser(mContext)) {
                                    if (mContext instanceof DefaultBadgeAppsActivity) {
                                        PrimeController.showPrimeDialog((Activity) mContext, ((DefaultBadgeAppsActivity) mContext).mBillingManager);
                                    }
                                    return;
                                }
                                SettingsActivity.startLauncherSetting(mContext, "unread_gmail");
                            }
                        });
                    } else {
                        // Every other package takes its checked state from the saved selection.
                        holder1.mCheckBox.setChecked(isSelected(info.componentName.getPackageName()));
                    }
                }
                // The listener is also attached to the hidden checkbox of the special package, but
                // with its row click replaced nothing toggles it.
                holder1.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (info.componentName != null) {
                            String pkg = info.componentName.getPackageName();
                            if (isChecked) {
                                if (!mSelectedPkgs.contains(pkg))
                                    mSelectedPkgs.add(pkg);
                            } else {
                                if (mSelectedPkgs.contains(pkg))
                                    mSelectedPkgs.remove(pkg);
                            }
                            // Persists in the same semicolon form as the more-apps branch.
                            StringBuffer sb = new StringBuffer();
                            for (String pkg2 : mSelectedPkgs) {
                                sb.append(pkg2).append(";");
                            }
                            String s = sb.toString();
                            try {
                                SettingsProvider.setShowBadgeApps(mContext, s);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Caches the row's views once per inflated item so binding only has to set their state.
     */
    public final class BadgeAppViewHolder extends RecyclerView.ViewHolder {
        ImageView mAppIcon;
        TextView mAppName;
        ImageView mToMoreIcon;
        CheckBox mCheckBox;
        View mLine;
        ImageView mPrimeIcon;

        public BadgeAppViewHolder(View view) {
            super(view);
            mAppIcon = (ImageView) view.findViewById(R.id.default_badge_apps_icon);
            mAppName = (TextView) view.findViewById(R.id.default_badge_apps_name);
            mToMoreIcon = (ImageView) view.findViewById(R.id.to_more);
            mCheckBox = (CheckBox) view.findViewById(R.id.select_check_box);
            mLine = view.findViewById(R.id.divider_line);
            mPrimeIcon = (ImageView) view.findViewById(R.id.iv_prime_mark);
        }
    }
}
