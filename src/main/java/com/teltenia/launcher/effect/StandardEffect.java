/*
 * Computes each non-null page's scroll progress and discards it, setting no view property itself.
 */
package com.teltenia.launcher.effect;

import android.view.View;

import com.teltenia.launcher.PagedView;

public final class StandardEffect implements IEffect {

	@Override
	public void screenScrolled(PagedView v, int screenCenter) {
		for (int i = 0; i < v.getChildCount(); i++) {
			View view = v.getPageAt(i);
			if (view == null)
				continue;
			v.getScrollProgress(screenCenter, view, i);
		}
	}
}
