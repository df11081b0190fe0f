package com.teltenia.launcher.effect;

import com.teltenia.launcher.PagedView;

/**
 * Implementations transform each page of v according to its scroll progress for screen.
 */
public interface IEffect {
	public void screenScrolled(PagedView v, int screen);
}
