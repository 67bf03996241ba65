// Test-only stand-in: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in its
// method signatures, and SDK 35's android-all lacks it; without it WallpaperManager cannot load.
package android.app.wallpaper;

/**
 * Declares no members: loading the classes only needs this type name to resolve.
 */
public final class WallpaperDescription {
}
