/*
 * Turns each page about the vertical axis by 90 degrees per unit of scroll progress, hinged on its
 * left edge for negative progress and its right edge otherwise; the constructor flag picks the
 * direction.
 */
package com.teltenia.launcher.effect;

import android.view.View;

import com.teltenia.launcher.PagedView;

public final class CubeEffect implements IEffect {
	private boolean mCubeIn;

	public CubeEffect(boolean cubeIn) {
		mCubeIn = cubeIn;
	}
	@Override
	public void screenScrolled(PagedView v, int screenCenter) {
		for (int i = 0; i < v.getChildCount(); i++) {
			View view = v.getPageAt(i);
			if (view == null)
				continue;
			final float scrollProgress = v.getScrollProgress(screenCenter, view, i);
			// Progress 0.5 gives 45 degrees for the inward cube and -45 for the outward one.
			final float rotation = (mCubeIn ? 90.0f : -90.0f) * scrollProgress;
			if (mCubeIn) {
				// Only the inward cube sets a camera distance: screen density times the manager's
				// value.
				view.setCameraDistance(v.getDensity() * EffectManager.getInstance().getCameraDistance());
			}

			view.setPivotX(scrollProgress < 0 ? 0f : view.getMeasuredWidth());
			view.setPivotY(view.getMeasuredHeight() * 0.5f);
			view.setRotationY(rotation);
		}

	}
}
