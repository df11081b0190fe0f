/*
 * Turns each page about the vertical axis by 12.5 degrees per unit of scroll progress. It shifts
 * the page in X by the offset EffectManager computes for that rotation from the page's current
 * size; a Workspace's first page is skipped.
 */
package com.teltenia.launcher.effect;

import android.view.View;

import com.teltenia.launcher.PagedView;
import com.teltenia.launcher.Workspace;

public final class TabletEffect implements IEffect {

	@Override
	public void screenScrolled( PagedView v, int screenCenter) {

		final boolean isWorkspace = v instanceof Workspace;
		final EffectManager effectManager = EffectManager.getInstance();
		for (int i = isWorkspace ? 1 : 0; i < v.getChildCount(); i++) {
			View view = v.getPageAt(i);
			if (view == null)
				continue;

			final float scrollProgress = v.getScrollProgress(screenCenter, view, i);
			float r = 45.0f / 3.6f;
			float rotation = r * scrollProgress;
			float translationX = effectManager.getOffsetXForRotation( rotation, view.getWidth(),view.getHeight());
			if (v.getVertical()) {
				view.setTranslationX( translationX );
			} else {
				view.setTranslationX( translationX );
			}

			view.setRotationY(rotation);
		}
	}
}
