package android.app.wallpaper;

/**
 * For the tests only: Robolectric 4.18.1's wallpaper shadow names this class of Android 16, which the Android 15
 * framework that the tests run on lacks, so that WallpaperManager can't load without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
