package com.teltenia.launcher.hideapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * cellX and cellY are set by the creator. x and y are pixel offsets written by
 * SimpleHideCellLayout.onMeasure, which also overwrites the MATCH_PARENT width and height.
 */
public class SimpleHideCellLayout$LayoutParams extends ViewGroup.MarginLayoutParams {

  public int cellX;

  public int cellY;

  int x;

  int y;

  public SimpleHideCellLayout$LayoutParams(Context c, AttributeSet attrs) {
    super(c, attrs);
  }

  public SimpleHideCellLayout$LayoutParams(ViewGroup.LayoutParams source) {
    super(source);
  }

  public SimpleHideCellLayout$LayoutParams() {
    super(MATCH_PARENT, MATCH_PARENT);
  }

  public SimpleHideCellLayout$LayoutParams(int cellX, int cellY) {
    super(MATCH_PARENT, MATCH_PARENT);
    this.cellX = cellX;
    this.cellY = cellY;
  }

  @Override public String toString() {
    return "(" + this.cellX + ", " + this.cellY + ")";
  }
}
