/*
 * Turns each page about the vertical axis by 12.5 degrees per unit of scroll progress, in the
 * direction the constructor flag picks, around a pivot that slides across the page.
 */
package com.teltenia.launcher.effect;

import android.view.View;

import com.teltenia.launcher.PagedView;

public final class CylinderEffect implements IEffect {

	private boolean mCylinderIn;
	public CylinderEffect( boolean cylinderIn ) {
		mCylinderIn = cylinderIn;
	}
	
	@Override
	public void screenScrolled( PagedView v, int screenCenter ) {
		for (int i = 0; i < v.getChildCount(); i++) {
			View view = v.getPageAt(i);
			if (view == null)
				continue;
			float scrollProgress = v.getScrollProgress(screenCenter, view, i);
			float rotation = (mCylinderIn ? 45.0f / 3.6f : -45.0f / 3.6f) * scrollProgress;
			// Progress -1 puts the pivot at the left edge, 0 at the centre and 1 at the right
			// edge.
			float pivotX = view.getMeasuredWidth() * 0.5f * (scrollProgress + 1);
			float pivotY = view.getMeasuredHeight() * 0.5f;
			view.setPivotX(pivotX);
			view.setPivotY(pivotY);
			view.setRotationY(rotation);
		}
	}
}
