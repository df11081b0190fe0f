/*
 * Shrinks the pages touching the viewport by their scroll progress but keeps the current page at
 * full size; it uses the same page-skipping test as InAndOutEffect.
 */
package com.teltenia.launcher.effect;

import android.view.View;

import com.teltenia.launcher.PagedView;

public final class WaveEffect implements IEffect {

	@Override
	public void screenScrolled( PagedView v, int screenCenter) {
		final int size = v.getViewportWidth();
		final int scroll = v.getScrollX();
		final int cur = v.getCurrentPage();		
		for (int i = 0; i < v.getChildCount(); i++) {
			if( i*size>scroll+size || i*size+size<scroll ) {
				if( !(scroll<0 && i==v.getChildCount()-1) && !(scroll > (v.getChildCount()-1)*size && i == 0 )) {
					continue;
				}
			}	
			float scale = 1f;
			float xscale = 1f;
			final View view = v.getPageAt(i);
			if (i != cur) {
				// Progress 0.4 gives 0.6 on both axes.
				scale = 1 - Math.abs(v.getScrollProgress(screenCenter, view, i));
				xscale = scale;
			}
			view.setScaleX(Math.abs(xscale));
			view.setScaleY(Math.abs(scale));
		}
	}
}
