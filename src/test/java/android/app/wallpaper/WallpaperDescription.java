package android.app.wallpaper;

/**
 * Robolectric 4.18's wallpaper shadow names this SDK 36 class in its methods; on SDK 35 it is
 * absent, and WallpaperManager (Context.getWallpaperDesiredMinimumWidth) fails to load. Empty.
 */
public final class WallpaperDescription {
}
