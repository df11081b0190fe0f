package com.teltenia.launcher.hideapp;

/**
 * Re-arms the press animation in onTouch after the posted delay.
 */
final class SimpleHideAppsView$2 implements Runnable {

  final SimpleHideAppsView mView;

  SimpleHideAppsView$2(SimpleHideAppsView view) {
    this.mView = view;
  }

  @Override
  public final void run() {

    mView.isEnableDown = true;

  }
}
