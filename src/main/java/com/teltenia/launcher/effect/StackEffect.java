/*
 * Stacks pages as they scroll: pages with negative progress slide by their progress times their
 * width, shrink toward 0.74 and fade. Pages with positive progress keep their size and fade along
 * a different curve. The first page at negative progress and the last page at positive progress
 * instead tilt about the vertical axis at full size and opacity. Translation, scale and alpha are
 * computed first and then overridden for those end pages.
 */
package com.teltenia.launcher.effect;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.teltenia.launcher.PagedView;

public final class StackEffect implements IEffect {

	private static float CAMERA_DISTANCE = 6500;
	private static float TRANSITION_SCALE_FACTOR = 0.74f;
	private static float TRANSITION_PIVOT = 0.65f;
	private static float TRANSITION_MAX_ROTATION = 22;
	private ZInterpolator mZInterpolator;
	private AccelerateInterpolator mAlphaInterpolator;
	private DecelerateInterpolator mLeftScreenAlphaInterpolator;
	
	public StackEffect() {
		mZInterpolator = new ZInterpolator();
		mAlphaInterpolator = new AccelerateInterpolator(0.9f);
		mLeftScreenAlphaInterpolator = new DecelerateInterpolator(4);
	}	

	@Override
	public void screenScrolled(PagedView v, final int screenCenter) {

		for (int i = 0; i < v.getChildCount(); i++) {
			View view = v.getPageAt(i);
			if (view == null)
				continue;

			final float scrollProgress = v.getScrollProgress(screenCenter, view, i);

			final float leftScreenScrollProgress = Math.max(0, scrollProgress);
			final float rightScreenScrollProgress = Math.min(0, scrollProgress);
			final float rightScrollProgress = 0 - rightScreenScrollProgress;
			

			// Only negative progress moves the page: -0.5 shifts it by half its width.
			float translationX = rightScreenScrollProgress * view.getMeasuredWidth();
			
			float scale = mZInterpolator.getInterpolation(rightScrollProgress);
			// Blends from 1 toward 0.74 along the Z curve: progress -1 gives 0.74, and any
			// progress of 0 or more gives 1.
			scale = (1 - scale) + (scale * TRANSITION_SCALE_FACTOR);
				
			// AccelerateInterpolator(0.9) raises its input to the power 1.8, so -0.5 gives about
			// 0.29. DecelerateInterpolator(4) computes 1 - (1 - x)^8, so progress 0.5 gives about
			// 0.996.
			float alpha = 1;
			
			// interpolate the alpha of the views
			if ( scrollProgress < 0 ) {
				alpha = mAlphaInterpolator.getInterpolation(1 - Math.abs(scrollProgress));
			} else {
				alpha = mLeftScreenAlphaInterpolator.getInterpolation(1 - scrollProgress);
			}

			view.setCameraDistance(CAMERA_DISTANCE * v.getDensity());
			
			final int width = view.getMeasuredWidth();
			final int height = view.getMeasuredHeight();
			
			final float pivotX = TRANSITION_PIVOT;
			final boolean isLastScreen = i == v.getChildCount() - 1 && scrollProgress > 0;
			final boolean isFirstScreen = i == 0 && scrollProgress < 0;
					

			// End pages tilt -22 degrees per unit of progress, around a pivot 65% across (first)
			// or 35% across (last), and skip the slide, shrink and fade.
			if ( isFirstScreen ) {
				view.setPivotX(width * pivotX);
				view.setRotationY( -TRANSITION_MAX_ROTATION * scrollProgress );
				translationX = 0;
				scale = 1;
				alpha = 1;				
			} else if ( isLastScreen ) {
				view.setPivotX(width * (1f-pivotX));
				view.setRotationY( -TRANSITION_MAX_ROTATION * scrollProgress );
				translationX = 0;
				scale = 1;
				alpha = 1;
			} else {
				view.setPivotY( height /2f);
				view.setPivotX( width /2f);
				// Rotation stays on a view, so it is cleared once a page stops being an end page.
				view.setRotationY( 0f );
			}
			view.setTranslationX( translationX );
			view.setScaleX( scale );
			view.setScaleY( scale );		
			view.setAlpha( alpha );
			
			if (alpha == 0) {
				view.setVisibility(View.INVISIBLE);
			} else if (view.getVisibility() != View.VISIBLE) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}
}
