/*
 * Spins each page in the screen plane by 180 degrees per unit of scroll progress, about its
 * current pivot.
 */
package com.teltenia.launcher.effect;

import android.view.View;

import com.teltenia.launcher.PagedView;

public final class SpinEffect implements IEffect {

	@Override
	public void screenScrolled(PagedView v, int screenCenter) {
		for (int i = 0; i < v.getChildCount(); i++) {
			View view = v.getPageAt(i);
			if (view == null)
				continue;
			final float scrollProgress = v.getScrollProgress(screenCenter, view, i);
			float rotation = 180.0f * scrollProgress;
			view.setRotation(rotation);

			// Only on a container taller than it is wide: height 1920, width 1080 and progress 0.5
			// shift the page by -210.
			if (v.getMeasuredHeight() > v.getMeasuredWidth()) {
				view.setTranslationX(-scrollProgress * ((v.getMeasuredHeight() - v.getMeasuredWidth()) / 2.0f));
			}
		}
	}
}
