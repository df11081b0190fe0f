/*
 * Int constants for the launcher's states, numbered 1 to 7, with values() listing them in that
 * order. values() returns a copy of the array, so a caller cannot change the shared one.
 */
package com.teltenia.launcher;

// Launcher states, represented as int constants rather than enum instances.
public final class LauncherState {
	public static final int NONE = 1;
	public static final int WORKSPACE = 2;
	public static final int WORKSPACE_SPRING_LOADED = 3;
	public static final int APPS = 4;
	public static final int APPS_SPRING_LOADED = 5;
	public static final int WIDGETS = 6;
	public static final int WIDGETS_SPRING_LOADED = 7;
	private static final int[] VALUES = new int[]{NONE, WORKSPACE, WORKSPACE_SPRING_LOADED, APPS,
			APPS_SPRING_LOADED, WIDGETS, WIDGETS_SPRING_LOADED};

	public static int[] values() {
		return VALUES.clone();
	}

	protected LauncherState() {
	}
}
