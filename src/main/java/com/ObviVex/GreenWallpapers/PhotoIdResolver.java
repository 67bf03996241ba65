/*
 * Reads the Gallery179137_gallery_id integer resource; the context only supplies the resources.
 */
package com.ObviVex.GreenWallpapers;

import android.content.Context;

public final class PhotoIdResolver {
    public static int resolve(Context context) {
        return context.getResources().getInteger(R.integer.Gallery179137_gallery_id);
    }
}
