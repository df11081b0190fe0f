package com.teltenia.launcher.hideapp;

/**
 * Posted work that forces every page to be rebuilt via invalidatePages.
 */
final class SimpleHideAppsView$1 implements Runnable {

  final SimpleHideAppsView mView;

  SimpleHideAppsView$1(SimpleHideAppsView view) {
    this.mView = view;
  }

  @Override
  public final void run() {

    SimpleHideAppsView.invalidatePages(mView);

  }
}
