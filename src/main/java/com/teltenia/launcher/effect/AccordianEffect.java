/*
 * Squeezes each non-null page horizontally by its scroll progress, pinned to its left edge for
 * negative progress and its right edge otherwise.
 */
package com.teltenia.launcher.effect;

import android.view.View;

import com.teltenia.launcher.PagedView;

public final class AccordianEffect implements IEffect {
	@Override
	public void screenScrolled(PagedView v, int screenCenter) {
		for (int i = 0; i < v.getChildCount(); i++) {
			View view = v.getPageAt(i);
			if (view == null)
				continue;
			final float scrollProgress = v.getScrollProgress(screenCenter, view, i);
			// A progress of 0.25 gives a scale of 0.75.
			view.setScaleX(1 - Math.abs(scrollProgress));
			view.setPivotX(scrollProgress < 0 ? 0f : view.getMeasuredWidth());
			view.setPivotY(view.getMeasuredHeight() / 2.0f);
		}
	}
}
