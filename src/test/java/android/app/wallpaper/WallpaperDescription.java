/*
 * Test host only: Robolectric 4.18.1's wallpaper shadow names this Android 16 class, which the
 * SDK 35 framework lacks; this empty class lets WallpaperManager load under SDK 35.
 */
package android.app.wallpaper;

/**
 * The package and class name must match exactly for the lookup to find it.
 */
public final class WallpaperDescription {
}
