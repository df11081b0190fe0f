/*
 * Flips each page about its vertical centre line by -180 degrees per unit of scroll progress and
 * keeps only pages within half a unit of centre in view. A Workspace's first page is left
 * untouched.
 */
package com.teltenia.launcher.effect;

import android.view.View;

import com.teltenia.launcher.PagedView;
import com.teltenia.launcher.Workspace;

public final class FlipEffect implements IEffect {

	@Override
	public void screenScrolled( PagedView v, int screenCenter ) {
		final boolean isWorkspace = v instanceof Workspace;
		for (int i = isWorkspace ? 1 : 0; i < v.getChildCount(); i++) {
			View view = v.getPageAt(i);
			if (view == null)
				continue;
			final float scrollProgress = v.getScrollProgress(screenCenter, view, i);
			view.setCameraDistance(v.getDensity() * EffectManager.getInstance().getCameraDistance());				
			view.setPivotX(view.getMeasuredWidth() * 0.5f);			
			view.setPivotY(view.getMeasuredHeight() * 0.5f);
			float rotation = -180.0f  * scrollProgress;
			view.setRotationY( rotation );
			// At ±0.5 the page is edge-on at ∓90 degrees; beyond that it is moved 30 widths to the
			// left. Visibility is restored on return because StackEffect can leave a page
			// INVISIBLE.
			if ( ( scrollProgress >= -0.5f && scrollProgress <= 0.5f )) {
				view.setTranslationX(scrollProgress * view.getMeasuredWidth());
				if (view.getVisibility() != View.VISIBLE) {
					view.setVisibility(View.VISIBLE);
				}
			} else {
				view.setTranslationX(view.getMeasuredWidth() * -30.0f);
			}
		}
	}
}
