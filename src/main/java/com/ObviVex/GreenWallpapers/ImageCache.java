/*
 * Lazily created process-wide singleton that caches decoded asset bitmaps in a concurrent map.
 * load returns a hit at once; on a miss it queues a decode on one background thread, stores the
 * result, then posts it to the callback on the main looper. Two misses for the same path before
 * the first decode finishes each decode the asset, and the later put replaces the earlier one.
 */
package com.ObviVex.GreenWallpapers;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared cache of images decoded from the app's assets, keyed by asset path.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Context context;
    /**
     * Concurrent because the decoder thread writes entries while the caller's thread reads them.
     */
    private final Map<String, BitmapDrawable> images = new ConcurrentHashMap<>();
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context context) {
        // The application context is kept, so the singleton does not hold on to the activity that
        // first asked for it.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two first calls cannot build two caches; the first caller's context
     * wins, and later contexts are ignored.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    /**
     * Returns the cached image, or null after starting a background decode whose result is
     * cached and handed to the callback on the main thread.
     */
    public BitmapDrawable load(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = images.get(assetPath);
        if (cached != null) {
            return cached;
        }
        decoder.execute(new Runnable() {
            public void run() {
                try (InputStream in = context.getAssets().open(assetPath)) {
                    final BitmapDrawable image = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
                    images.put(assetPath, image);
                    mainHandler.post(new Runnable() {
                        public void run() {
                            // On a miss the callback must be non-null, because this posted task
                            // calls it unconditionally. A hit returns before this point and never
                            // touches the callback.
                            callback.onImageLoaded(image);
                        }
                    });
                } catch (IOException e) {
                    // On a failed open nothing is cached and the callback is never called, so a
                    // later load tries again.
                    e.printStackTrace();
                }
            }
        });
        return null;
    }
}
