/*
 * Swings each page in the screen plane by 12.5 degrees per unit of scroll progress, around a point
 * far above the page (up) or below it (down). It also slides the page sideways by its progress
 * times its width; a Workspace's first page is skipped.
 */
package com.teltenia.launcher.effect;

import android.view.View;

import com.teltenia.launcher.PagedView;
import com.teltenia.launcher.Workspace;

public final class RotateEffect implements IEffect {

	private boolean mRotateUp;
	public RotateEffect( boolean rotateUp ) {
		mRotateUp = rotateUp;
	}
	
	@Override
	public void screenScrolled( PagedView v, int screenCenter ) {
		final boolean isWorkspace = v instanceof Workspace;
		for (int i = isWorkspace ? 1 : 0; i < v.getChildCount(); i++) {
			final View view = v.getPageAt(i);
			if (view == null)
				continue;
			final float scrollProgress = v.getScrollProgress(screenCenter, view, i);
			final float rotation = (mRotateUp ? 45.0f / 3.6f : -45.0f / 3.6f) * scrollProgress;
			
			final float translationX = scrollProgress * view.getMeasuredWidth();
			
			// r is half the width divided by tan(6.25°), so a width of 1000 puts the pivot about
			// 4565 pixels beyond the page edge.
			float r = (view.getMeasuredWidth() * 0.5f / (float) Math.tan(Math.toRadians((45.0f / 3.6f) / 2.0f)));
						
			final float pivotX = view.getMeasuredWidth() * 0.5f;
			
			final float pivotY = mRotateUp ? -r : view.getMeasuredHeight() + r;
			
			
			view.setPivotX(pivotX);
			view.setPivotY(pivotY);
			view.setRotation( rotation );
			view.setTranslationX(translationX);
		}
	}
}
