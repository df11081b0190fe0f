/*
 * Scales each page by its scroll progress. Zoom-in shrinks it by 0.2 per unit, so 0.5 gives 0.9.
 * Zoom-out grows it by 0.1 per unit and shifts it against its progress by a tenth of its width per
 * unit.
 */
package com.teltenia.launcher.effect;

import android.view.View;

import com.teltenia.launcher.PagedView;

public final class ZoomEffect implements IEffect {

	private boolean mZoomIn;
	public ZoomEffect( boolean zoomIn ) {
		mZoomIn = zoomIn;
	}
	
	@Override
	public void screenScrolled( PagedView v, int screenCenter) {
		for (int i = 0; i < v.getChildCount(); i++) {
			final View  view = v.getPageAt(i);
			if(view==null)
				continue;
			final float scrollProgress = v.getScrollProgress(screenCenter, view, i);
			final float scale = 1 + (mZoomIn ? -0.20f : 0.10f) * Math.abs(scrollProgress);
			if(!mZoomIn){
				view.setTranslationX( -scrollProgress * (view.getMeasuredWidth()*0.10f) );
			}
			view.setScaleX(scale);
			view.setScaleY(scale);
		}
	}
}
