/*
 * Scales each page down evenly by its scroll progress, skipping pages that neither overlap nor
 * touch the viewport.
 */
package com.teltenia.launcher.effect;

import android.view.View;

import com.teltenia.launcher.PagedView;

public final class InAndOutEffect implements IEffect {

	@Override
	public void screenScrolled( PagedView v, int screenCenter ) {
		final int size = v.getViewportWidth();
		final int scroll = v.getScrollX();
		
		for (int i = 0; i < v.getChildCount(); i++) {
			// With width 1080 and scroll 1620, pages 1 and 2 are kept. The exceptions still
			// process the last page when scroll is below 0, and page 0 when scroll is past the
			// last page.
			if( i*size>scroll+size || i*size+size<scroll ) {
				if( !(scroll<0 && i==v.getChildCount()-1) && !(scroll > (v.getChildCount()-1)*size && i == 0 )) {
					continue;
				}
			}
			final View view = v.getPageAt(i);
			
			float scrollProgress = v.getScrollProgress(screenCenter, view, i);
			// Progress 0.3 gives 0.7, and 1.5 gives 0.5.
			float scale = Math.abs(1 - Math.abs(scrollProgress));
			view.setScaleX(Math.abs(scale));
			view.setScaleY(Math.abs(scale));
		}
	}
}
