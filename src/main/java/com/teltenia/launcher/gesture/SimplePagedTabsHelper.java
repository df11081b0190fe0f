/*
 * Pairs a row of text tabs with a ViewPager whose pages are views already laid out inside the
 * pager. addTab takes a page from the pager's own children by id and makes a tab that jumps to it.
 * As the adapter, the class hands those same views back to the pager, and as the page listener it
 * dims every tab except the selected one.
 */
package com.teltenia.launcher.gesture;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Tabs over a pager whose pages are views that its layout holds: a tap on a tab shows its page, and the tab of the
 * page in view stands out.
 */
final class SimplePagedTabsHelper extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private final Context mContext;
    private final ViewGroup mTabs;
    private final ViewPager mPager;
    /**
     * The pages are kept in tab order, so a tab's index here is also its page position.
     */
    private final ArrayList<View> mPages = new ArrayList<>();

    SimplePagedTabsHelper(Context context, ViewGroup tabs, ViewPager pager) {
        mContext = context;
        mTabs = tabs;
        mPager = pager;
        pager.setAdapter(this);
        pager.addOnPageChangeListener(this);
    }

    /** Adds a tab with the title for the pager's view of the given id. */
    void addTab(int titleRes, int pageViewId) {
        // The position is captured before the page is added, so this tab's click always opens the
        // page just appended.
        final int position = mPages.size();
        mPages.add(mPager.findViewById(pageViewId));
        TextView tab = new TextView(mContext);
        tab.setText(titleRes);
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(0xFFFFFFFF);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 gives every tab an equal share of the row; the row must be a
        // LinearLayout for these layout params to apply.
        mTabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // The pager must learn the new count before the highlight is redone for its current page.
        notifyDataSetChanged();
        onPageSelected(mPager.getCurrentItem());
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = mPages.get(position);
        // A page found in the layout already sits in the pager, so it is added only when it has no
        // parent, for example after destroyItem took it out.
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing only detaches the view; it stays in mPages, and instantiateItem adds it back
        // later.
        container.removeView((View) object);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            // The selected tab is fully opaque, and the others are drawn at 0.6.
            mTabs.getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
