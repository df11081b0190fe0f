/*
 * Sets nothing on any page, so earlier transforms stay as they were.
 */
package com.teltenia.launcher.effect;

import com.teltenia.launcher.PagedView;

public final class NoneEffect implements IEffect {

	@Override
	public void screenScrolled( PagedView v, int screenCenter ) {
	}
}
