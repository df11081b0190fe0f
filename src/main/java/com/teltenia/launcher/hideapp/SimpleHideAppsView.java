/*
 * A paged view that shows a name-sorted subset of the launcher's all-apps list, with one
 * SimpleHideCellLayout per page. The initShowApps methods fill mShowApps from component names or
 * from package names. syncPages then creates mPages empty pages, and syncPageItems has each page
 * build icons for its own slice of mShowApps. Every icon uses this view as both its click and its
 * touch listener: a click launches the app in the icon's tag, and a touch plays press and release
 * animations gated by isEnableDown.
 */
package com.teltenia.launcher.hideapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.teltenia.launcher.AppInfo;
import com.teltenia.launcher.LauncherAppState;
import com.teltenia.launcher.LauncherModel;
import com.teltenia.launcher.PagedView;
import com.teltenia.launcher.R;
import com.teltenia.launcher.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SimpleHideAppsView extends PagedView implements View.OnClickListener, View.OnTouchListener {

  public Context mContext;
  /**
   * Apps in display order; page p shows the consecutive slice starting at p times the page's cell
   * count.
   */
  ArrayList<AppInfo> mShowApps = new ArrayList<AppInfo>();
  /**
   * Number of pages syncPages creates; it is not derived from mShowApps here, so it has to be set
   * before syncPages for the pages to cover every app.
   */
  int mPages;
  /**
   * False from an accepted press until EnableDownRunnable resets it, so a second press animation
   * cannot start meanwhile.
   */
  boolean isEnableDown = true;

  public SimpleHideAppsView(Context context) {
    this(context, null);
  }

  public SimpleHideAppsView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SimpleHideAppsView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, 0);
    mContentIsRefreshable = true;

    mContext = context;
    setAlwaysDrawnWithCacheEnabled(false);
  }

  // lets the helper runnables reach the protected page invalidation
  static void invalidatePages(SimpleHideAppsView view) {
    view.invalidatePageData(false);
  }

  @Override
  public final void syncPages() {
    // Rebuilds the pages from scratch, so any icons on the previous pages are dropped.
    removeAllViews();

    PagedView.LayoutParams lp = new PagedView.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    Context context = getContext();
    for (int j = 0; j < mPages; ++j) {
      SimpleHideCellLayout layout = new SimpleHideCellLayout(context, this);
      addView(layout, lp);
    }
  }

@Override
public final void syncPageItems(int page) {
    ((SimpleHideCellLayout)getPageAt(page)).syncPageItems(page);
}

    /**
     * Works on a shallow clone of the model's all-apps list, so clearing it afterwards leaves the
     * shared list intact. An app is kept when its exact ComponentName is in coms; duplicates in
     * coms add nothing extra because each app is visited once.
     */
    public final void initShowAppsFromComs(ArrayList<ComponentName> coms) {
        List<AppInfo> apps = (ArrayList<AppInfo>) LauncherAppState.getInstance(getContext()).getModel().mBgAllAppsList
                                     .data.clone();
        if (mShowApps == null) {
            mShowApps = new ArrayList<AppInfo>();
        } else {
            mShowApps.clear();
        }

        for (int i = 0; i < apps.size(); i++) {
            AppInfo info = apps.get(i);
            if (coms.contains(info.componentName)) {
                mShowApps.add(apps.get(i));
            }
        }
        apps.clear();

        if (mShowApps.size() != 0 && !mShowApps.isEmpty()) {
            Collections.sort(mShowApps, LauncherModel.getAppNameComparator());
        }
    }

    /**
     * Keeps every activity whose package is listed, so one package with two launcher activities
     * contributes two entries; the break stops one app from being added twice when a package name
     * repeats.
     */
    public final void initShowAppsFromPkgs(ArrayList<String> packagenames) {
        List<AppInfo> apps = (ArrayList<AppInfo>) LauncherAppState.getInstance(getContext()).getModel().mBgAllAppsList
                                     .data.clone();
        if (mShowApps == null) {
            mShowApps = new ArrayList<AppInfo>();
        } else {
            mShowApps.clear();
        }

        for (int i = 0; i < apps.size(); i++) {
            AppInfo info = apps.get(i);
            for (int j = 0; j < packagenames.size(); j++) {
                if (info.componentName.getPackageName().equals(packagenames.get(j))) {
                    mShowApps.add(apps.get(i));
                    break;
                }
            }
        }
        apps.clear();

        if (mShowApps.size() != 0 && !mShowApps.isEmpty()) {
            Collections.sort(mShowApps, LauncherModel.getAppNameComparator());
        }
    }

  @Override public void onChildViewAdded(View parent, View child) {
    super.onChildViewAdded(parent, child);
  }

  @Override public void onClick(View v) {

    Object tag = v.getTag();
    if (tag instanceof AppInfo) {
      AppInfo info = (AppInfo) tag;
      ComponentName componentName = info.componentName;

      AppUtil.openPackageAndClassname(getContext(), componentName.getPackageName(),
          componentName.getClassName());
    }
  }

  /**
   * isEnableDown blocks another press animation until EnableDownRunnable runs 100 ms after
   * release. Returning false lets the click listener still fire.
   */
  @Override public boolean onTouch(View v, MotionEvent event) {
    // Only icons tagged with an AppInfo get the animations; fillAfter keeps the pressed scale
    // until the release animation replaces it.
    if(v.getTag() instanceof AppInfo) {
      if (event.getAction() == MotionEvent.ACTION_DOWN && isEnableDown) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hide_app_press);
        animation.setFillAfter(true);
        v.startAnimation(animation);
        isEnableDown = false;
      } else if (event.getAction() == MotionEvent.ACTION_UP
          || event.getAction() == MotionEvent.ACTION_CANCEL) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hide_app_release);
        animation.setFillAfter(true);
        EnableDownRunnable enableDown = new EnableDownRunnable(this);
        v.startAnimation(animation);
        // If the post throws (for example the context is not an Activity or the decor view has no
        // handler yet), the exception is dropped and isEnableDown stays false until a later
        // release posts successfully.
        try {
          ((Activity)getContext()).getWindow().getDecorView().getHandler().removeCallbacks(enableDown);
          ((Activity)getContext()).getWindow().getDecorView().getHandler().postDelayed(enableDown,100);
        }catch (Exception e){}

      }
    }
    // Not consuming the event lets the view's own click handling still deliver onClick.
    return false;
  }

  /**
   * Wraps invalidatePages so a page refresh can be posted to a handler instead of run inline.
   */
  static final class InvalidatePagesRunnable implements Runnable {

    final SimpleHideAppsView mView;

    InvalidatePagesRunnable(SimpleHideAppsView view) {
      this.mView = view;
    }

    @Override
    public final void run() {

      SimpleHideAppsView.invalidatePages(mView);

    }
  }

  static final class EnableDownRunnable implements Runnable {

    final SimpleHideAppsView mView;

    EnableDownRunnable(SimpleHideAppsView view) {
      this.mView = view;
    }

    @Override
    public final void run() {

      mView.isEnableDown = true;

    }
  }
}
