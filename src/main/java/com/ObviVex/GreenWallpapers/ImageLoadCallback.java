/*
 * Ties one asset path to one ImageView: the view's tag names the path the view is still waiting
 * for, and the tag is cleared once the image is shown.
 */
package com.ObviVex.GreenWallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded image in its ImageView unless the view was recycled for another path meanwhile.
 */
public final class ImageLoadCallback {
    private final ImageView imageView;
    private final String path;

    public ImageLoadCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    public void onImageLoaded(BitmapDrawable image) {
        // A null tag, or a tag for a different path, means the view no longer wants this image, so
        // the image is dropped.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(image);
            // A null tag marks the view as loaded, which is the condition GalleryTest's
            // awaitImages polls for.
            imageView.setTag(null);
        }
    }
}
