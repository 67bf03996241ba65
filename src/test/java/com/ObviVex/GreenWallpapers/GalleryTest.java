/*
 * Robolectric tests of the gallery screen and the photo screen. launch resolves the package's
 * launcher intent, checks that it names Gallery179137, and drives that activity through setup.
 * longPress, asset and awaitImages are shared with ShareTest and WallpaperTest. The tests cover
 * grid columns and thumbnail size for each screen qualifier, each cell showing its own thumbnail
 * from the cache, and a tap opening Gallery179137_Content with the tapped position and the
 * matching photo.
 */
package com.ObviVex.GreenWallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** Starts the manifest's launcher activity, as the launcher does. */
    static ActivityController<Gallery179137> launch() {
        // This reads the manifest's launcher entry, so the assertion below fails if another
        // activity is marked as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ObviVex.GreenWallpapers");
        assertEquals(Gallery179137.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so the grid is
        // laid out and has child views.
        return Robolectric.buildActivity(Gallery179137.class, launch).setup();
    }

    /** Long-presses a cell of the grid and returns the context menu's dialog. */
    static AlertDialog longPress(Gallery179137 activity, int cell) {
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // The cell index is a child index, which equals the adapter position only while the grid
        // is not scrolled.
        grid.getChildAt(cell).performLongClick();
        // The context menu is shown as a dialog, so the newest dialog is the menu; the cast fails
        // if some other kind of dialog appeared last.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static byte[] asset(Context context, String name) throws IOException {
        // This uses the same asset folder prefix as Gallery179137_Content and the cache paths, so
        // the bytes compared are the ones the app reads.
        try (InputStream in = context.getAssets().open("Gallery179137/gallery_871588_772962_179137/" + name)) {
            return in.readAllBytes();
        }
    }

    static void assertGrid(int columns, int thumbSize) {
        Gallery179137 activity = launch().get();
        assertEquals("Green Wallpapers", activity.getTitle().toString());
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // At xxhdpi one dp is 3 px: 360 dp is 1080 px, and 1080 / 3 columns is 360 px per
        // thumbnail. 640 dp is 1920 px, and 1920 / 6 columns is 320 px.
        assertEquals(columns, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Four photos are expected, photo_1.jpg to photo_4.jpg.
        assertEquals(4, grid.getAdapter().getItemCount());
        ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.thumbnail);
        // Width and height are both checked, so the thumbnail must be square as well as the right
        // size.
        assertEquals(thumbSize, thumbnail.getWidth());
        assertEquals(thumbSize, thumbnail.getHeight());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void startsWithThreeColumnsInPortrait() {
        assertGrid(3, 360);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-xxhdpi")
    public void startsWithSixColumnsInLandscape() {
        assertGrid(6, 320);
    }

    /** Runs the main looper until the background decodes have reached every thumbnail. */
    static void awaitImages(RecyclerView grid) throws InterruptedException {
        // The loop allows up to 200 rounds of 10 ms, about two seconds, then returns without
        // failing, which leaves the assertions that follow to report a timeout.
        for (int i = 0; i < 200; i++) {
            // The decode runs on a real background thread, but its result is posted to the paused
            // main looper, so idle() is what delivers it to the callback.
            shadowOf(Looper.getMainLooper()).idle();
            boolean loaded = true;
            for (int cell = 0; cell < grid.getChildCount(); cell++) {
                // A null tag means the callback has shown the image; a cell whose tag was never
                // set counts as loaded at once.
                loaded &= grid.getChildAt(cell).findViewById(R.id.thumbnail).getTag() == null;
            }
            if (loaded) {
                return;
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void eachCellShowsItsOwnThumbnail() throws Exception {
        // The cache outlives each test's app: empty it so that the background decode runs here.
        Field shared = ImageCache.class.getDeclaredField("instance");
        shared.setAccessible(true);
        // For a static field the first argument, the receiver, is ignored; the second is the new
        // value, so the next getInstance builds a cache with an empty map.
        shared.set(null, null);
        Gallery179137 activity = launch().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        awaitImages(grid);
        // The thumbnails come from Gallery179137_photo_index_files, a different array from the
        // photo_files that the photo screen reads.
        String[] thumbs = activity.getResources().getStringArray(R.array.Gallery179137_photo_index_files);
        for (int cell = 0; cell < thumbs.length; cell++) {
            String path = "Gallery179137/gallery_871588_772962_179137/" + thumbs[cell];
            BitmapDrawable shown = (BitmapDrawable) ((ImageView) grid.getChildAt(cell).findViewById(R.id.thumbnail)).getDrawable();
            Bitmap expected = BitmapFactory.decodeStream(activity.getAssets().open(path));
            assertEquals(expected.getWidth(), shown.getBitmap().getWidth());
            // Only the width and one pixel are compared, not the whole bitmap.
            assertEquals(expected.getPixel(1, 1), shown.getBitmap().getPixel(1, 1));
            // After the decode the path is a hit, so load returns the cached drawable without
            // using the callback, and passing null is never called. assertSame proves that the
            // cell shows that very instance.
            assertSame(shown, ImageCache.getInstance(activity).load(path, null));
        }
    }

    @Test
    public void tapOpensTheFullPhoto() throws Exception {
        Gallery179137 activity = launch().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Child 1 is the second cell, so the started intent must carry position 1.
        grid.getChildAt(1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery179137_Content.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("index_position", -1));
        // Masking checks only CLEAR_TOP, so other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The photo activity is built from the captured intent, so it reads index_position 1,
        // whose entry in photo_files is photo_2.jpg.
        Gallery179137_Content content = Robolectric.buildActivity(Gallery179137_Content.class, open).setup().get();
        assertEquals("Green Wallpapers", content.getTitle().toString());
        Bitmap shown = ((BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable()).getBitmap();
        byte[] photo = asset(content, "photo_2.jpg");
        Bitmap expected = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        assertEquals(expected.getWidth(), shown.getWidth());
        assertEquals(expected.getPixel(1, 1), shown.getPixel(1, 1));
    }
}
