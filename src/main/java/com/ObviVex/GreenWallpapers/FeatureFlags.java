/*
 * A single static check, isAdFree, which returns false on every call.
 */
package com.ObviVex.GreenWallpapers;

public final class FeatureFlags {
    /**
     * Ad-free is a paid state; this build has no purchase, so it answers unpaid.
     */
    public static boolean isAdFree() {
        return false;
    }
}
