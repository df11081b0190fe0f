package com.teltenia.launcher.effect;

import com.teltenia.launcher.PagedView;

/**
 * Implementations transform each page of v according to its scroll progress for
 * screenCenter, the scroll x of the viewport's centre.
 */
public interface IEffect {
	public void screenScrolled(PagedView v, int screenCenter);
}
