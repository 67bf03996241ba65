/*
 * Robolectric tests of sharing through FileAssetProvider. A long-press on the third cell followed
 * by the menu's second item must start a chooser wrapping an ACTION_SEND of that photo's provider
 * Uri, and reading the Uri back must return the asset's exact bytes. A Uri naming no asset must
 * fail with FileNotFoundException.
 */
package com.ObviVex.GreenWallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void sharesTheChosenPhotoThroughTheProvider() throws Exception {
        Gallery179137 activity = GalleryTest.launch().get();
        // Cell 2 is photo_3.jpg, and menu item 1 is Share, as WallpaperTest's check of the menu
        // order shows.
        shadowOf(GalleryTest.longPress(activity, 2)).clickOnItem(1);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri photo = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Everything after the authority is the asset path; the provider drops the leading slash
        // before opening it.
        assertEquals("content://com.ObviVex.GreenWallpapers.provider.FileAssetProvider/Gallery179137/gallery_871588_772962_179137/photo_3.jpg",
                photo.toString());
        ContentResolver resolver = activity.getContentResolver();
        assertEquals("image/jpeg", resolver.getType(photo));
        try (InputStream in = resolver.openInputStream(photo)) {
            // Reading through the resolver goes to openAssetFile, so matching bytes show that the
            // Uri maps to the right asset.
            assertArrayEquals(GalleryTest.asset(activity, "photo_3.jpg"), in.readAllBytes());
        }
    }

    @Test(expected = FileNotFoundException.class)
    public void aPathWithNoAssetIsNotFound() throws Exception {
        GalleryTest.launch().get().getContentResolver().openInputStream(
                Uri.parse("content://com.ObviVex.GreenWallpapers.provider.FileAssetProvider/Gallery179137/none.jpg"));
    }
}
