/*
 * Maps 0 to 0 and 1 to 1 along a curve that rises fast: with focal length 0.5, an input of 0.5
 * gives 0.75.
 */
package com.teltenia.launcher.effect;

public final class ZInterpolator  {
	private float focalLength;
	public ZInterpolator() {
		this.focalLength = 0.5f;
	}
	
	public float getInterpolation(float input) {
		return (1.0f - focalLength / (focalLength + input)) / (1.0f - focalLength / (focalLength + 1.0f));
	}
}
