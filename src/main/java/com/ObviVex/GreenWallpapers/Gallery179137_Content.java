/*
 * Full-photo activity: onCreate runs the base layout setup, which uses photo_content_main, the
 * gallery title and no ads. It then reads the index_position extra, looks that index up in the
 * Gallery179137_photo_files string array and decodes the matching asset into the photo ImageView.
 */
package com.ObviVex.GreenWallpapers;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the full photo of Gallery179137_photo_files at the "index_position" extra.
 */
public class Gallery179137_Content extends AndromoActivity {

    @Override
    protected final boolean isAdSupported() {
        return false;
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery179137_activity_title);
    }

    @Override
    protected final boolean shouldShowAppRating() {
        return false;
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before findViewById(R.id.photo), because setContentLayout is what inflates
        // the layout holding that view.
        initializeLayout();
        // A missing extra gives 0, the first photo; an index past the end of the array throws
        // before any view is touched. For example, index 1 picks the second entry, which
        // GalleryTest expects to be photo_2.jpg.
        int position = getIntent().getIntExtra("index_position", 0);
        String photo = getResources().getStringArray(R.array.Gallery179137_photo_files)[position];
        // try-with-resources closes the asset stream on both paths; an IOException is only logged
        // and leaves the ImageView empty.
        try (InputStream stream = getAssets().open("Gallery179137/gallery_871588_772962_179137/" + photo)) {
            ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(stream));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
