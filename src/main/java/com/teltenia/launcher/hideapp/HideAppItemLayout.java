package com.teltenia.launcher.hideapp;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Checkable;

/** Create a container for the app item of private space. */
final class HideAppItemLayout extends AppCompatTextView implements Checkable {
  /**
   * Single line, ellipsized at the end, so a long title never grows past the fixed cell height.
   */
  public HideAppItemLayout(Context context) {
    super(context);
    setGravity(Gravity.CENTER_HORIZONTAL); // icon, text center align
    setMaxLines(1);
    setEllipsize(TextUtils.TruncateAt.END);
  }

  /** Checkable */
  @Override
  public void setChecked(final boolean checked) {
  }

  /**
   * Always reports unchecked; setChecked and toggle keep no state.
   */
  @Override
  public boolean isChecked() {
    return false;
  }

  /** Checkable */
  @Override
  public void toggle() {
  }

}
