/*
 * Static checks for how a wallpaper is applied: isStreamSupported compares the running SDK level
 * with ECLAIR, canOpenFallback is fixed at false, and openFallback starts an ACTION_SET_WALLPAPER
 * intent.
 */
package com.ObviVex.GreenWallpapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public final class WallpaperSupport {
    /**
     * WallpaperManager, and with it setStream, came with API 5.
     */
    public static boolean isStreamSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /**
     * This build ships no other wallpaper screen to fall back on, so the stream is set directly.
     */
    public static boolean canOpenFallback() {
        return false;
    }

    public static void openFallback(Activity activity) {
        // This start is unchecked: if no activity handles the action, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
