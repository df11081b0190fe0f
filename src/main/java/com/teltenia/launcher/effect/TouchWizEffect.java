/*
 * While scrolling, tilts the pages touching the viewport by an angle proportional to their offset
 * from it and sets their background alpha from that angle. When the scroll lands exactly on a page
 * boundary, it clears every tilt. It then calls the animated background alpha for the current page
 * and its neighbours and zeroes the rest, or zeroes all of them near either end.
 */
package com.teltenia.launcher.effect;

import android.view.View;

import com.teltenia.launcher.CellLayout;
import com.teltenia.launcher.PagedView;

public final class TouchWizEffect implements IEffect {
	private int mLastScreenCenter;
	private static float allDegree = 480;

	@Override
	public void screenScrolled( PagedView v, int screenCenter) {
		final int widthSpecSize = v.getViewportWidth();
		// Acts only once the width is known and only when screenCenter differs from the last call, so a
		// repeated screenCenter does nothing.
		if( widthSpecSize != 0 && mLastScreenCenter != screenCenter ){
			mLastScreenCenter = screenCenter;
			allDegree = (float) (widthSpecSize * 8 / 9.0);
			final int scroll = v.getScrollX();
			for (int i = 0; i < v.getChildCount(); i++) {
				if( i*widthSpecSize>scroll+widthSpecSize || i*widthSpecSize+widthSpecSize<scroll ) {
					continue;
				}
				final View page = v.getChildAt(i);
				// Width 1080 gives allDegree 960. Page 1 at scroll 1620 gets degree -(540/960)*10
				// = -5.625, so rotationY is 5.625 and alpha is sqrt(0.5625) = 0.75.
				float degree = - ((scroll-i*widthSpecSize)/allDegree)*10;
				if( degree > 90 || degree < -90 ) {
					continue;
				}
				page.setRotationY(-degree);
				// A page that is not a CellLayout throws ClassCastException, which is swallowed,
				// so it gets the tilt but no alpha.
				try {
    				float alpha = Math.abs(degree)/10;
    				if( alpha > 1 ) {
    					alpha -= 1;
    				}
    				alpha = (float) Math.sqrt(alpha);
    				alpha = Math.max(alpha, 0.3f);
    				((CellLayout)page).setBackgroundAlpha(alpha);
				} catch (Exception e){
				}
			}
			if( scroll%widthSpecSize == 0 ) {
				final int size = (int) (widthSpecSize/2f);
				// Near an end means the centre is within half a page of either edge while the
				// current page is one of the two pages at that end.
				boolean nearEnd = (screenCenter-size <= 0 && (v.getCurrentPage()==0||v.getCurrentPage()==1)) || (screenCenter-(v.getChildCount()*widthSpecSize-size) >= 0 && (v.getCurrentPage()==v.getChildCount()-1||v.getCurrentPage()==v.getChildCount()-2));
				for (int i = 0; i < v.getChildCount(); i++) {
					final View page = v.getChildAt(i);
					page.setRotationY( 0 );
					try {
						if (!nearEnd) {
							if (i == v.getCurrentPage() || i == v.getCurrentPage() - 1
									|| i == v.getCurrentPage() + 1) {
								((CellLayout) page).setBackgroundAlphaWithAnim();
							} else {
								((CellLayout) page).setBackgroundAlpha(0);
							}
						} else {
							((CellLayout) page).setBackgroundAlpha(0);
						}
					} catch (Exception e){
					}
				}
			}			
		}
	}
}
