package android.app.wallpaper;

/**
 * Part of the test host: Robolectric's WallpaperManager shadow at sdk 35 names this API 36 class,
 * which android-all 15 lacks.
 */
public final class WallpaperDescription {
}
