/*
 * A preference group that folds its children into its own row and unfolds them on tap. Each click
 * flips mSameScreen, which the framework reads through isOnSameScreenAsChildren to decide whether
 * the children appear inline; notifyHierarchyChanged then rebuilds the list. onBindView keeps a
 * weak handle on the row and sets the arrow. After expanding, onClick climbs from that row to the
 * enclosing ListView and posts a ScrollToPositionRunnable.
 */
package com.teltenia.launcher.setting.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.PreferenceGroup;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.teltenia.launcher.R;

import java.lang.ref.WeakReference;

public class ExpandablePreferenceGroup extends PreferenceGroup {

    /**
     * Starts false, so the group begins collapsed; only onClick toggles it.
     */
    private boolean mSameScreen;
    private boolean mExpand;
    /**
     * Held weakly so the group does not keep a detached row alive; get() may return null, which
     * the parent walk below treats as no list found.
     */
    private WeakReference<View> mWeakRowView;

    public ExpandablePreferenceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ExpandablePreferenceGroup);
        mExpand = a.getBoolean(R.styleable.ExpandablePreferenceGroup_expand, true);
        a.recycle();
        setLayoutResource(R.layout.gc_expandable_preference_layout);
    }

    @Override
    protected boolean isOnSameScreenAsChildren() {
        // 设置 PreferenceGroup 所有 preference 是否显示在同一个 Screen 中。
        return mSameScreen;
    }

    @Override
    protected void onBindView(View view) {
        mWeakRowView = new WeakReference<>(view);
        super.onBindView(view);

        ImageView imageView = (ImageView) view.findViewById(R.id.arrow_image);
        if (imageView != null) {
            // Up while expanded, down while collapsed.
            int resId = mSameScreen ? R.drawable.arrow_up : R.drawable.arrow_down;
            imageView.setImageResource(resId);
        }
    }

    @Override
    protected void onClick() {
        super.onClick();

        mSameScreen = !mSameScreen;
        notifyHierarchyChanged();

        // After expanding, scroll the enclosing list to this group
        if (mSameScreen && mWeakRowView != null) {
            Object viewParent = mWeakRowView.get();
            ListView listView = null;
            // Climbs the parent chain until it reaches a ListView or runs out of parents.
            for (; ; ) {
                if (viewParent != null) {
                    if (viewParent instanceof ListView) {
                        listView = (ListView) viewParent;
                        break;
                    }
                    viewParent = ((View) viewParent).getParent();
                } else {
                    break;
                }
            }
            if (listView != null) {
                // getPositionForView returns -1 when the row is not in the list, so the value is
                // clamped to 0. The 100 ms delay runs the scroll after the current click handling,
                // once the list has been told of the hierarchy change.
                final int position = listView.getPositionForView(mWeakRowView.get());
                listView.postDelayed(new ScrollToPositionRunnable(this
                        , listView, Math.max(0, position)), 100);
            }
        }
    }
}
