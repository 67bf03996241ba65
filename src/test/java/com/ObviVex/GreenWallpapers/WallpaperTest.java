/*
 * Robolectric tests of the "Set as wallpaper" menu item. With write permission, the photo is
 * copied into a folder under public Pictures, sent to the media scanner, inserted into MediaStore
 * and offered in a "Set as" chooser; a name already taken gets a number. Without permission the
 * app requests it with code 2 and acts only on a granted result. A rationale dialog comes first
 * when the system asks for one. When nothing resolves the chooser, the photo goes straight to
 * WallpaperManager with one success toast.
 */
package com.ObviVex.GreenWallpapers;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the folder the copies are written to; the tests read back files from here.
     */
    private final File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Green Wallpapers");

    private void assertCopy(String name, String photo) throws Exception {
        assertArrayEquals(GalleryTest.asset(app, photo), Files.readAllBytes(new File(pictures, name).toPath()));
    }

    @Test
    public void setsPhotoAsWallpaperThroughChooser() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // This fixes the ids the shadow resolver hands out for inserts, so the id in the attach
        // Uri checked below is predictable.
        shadowOf(app.getContentResolver()).setNextDatabaseIdForInserts(6);
        Gallery179137 activity = GalleryTest.launch().get();
        AlertDialog menu = GalleryTest.longPress(activity, 1);
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        MenuItem wallpaper = (MenuItem) menu.getListView().getAdapter().getItem(0);
        MenuItem share = (MenuItem) menu.getListView().getAdapter().getItem(1);
        // Both items have item id 1 and differ only in group id, 1 and 3, so the group id is what
        // tells them apart.
        assertEquals(Arrays.asList("Set as wallpaper", 1, 1, "Share", 3, 1), Arrays.asList(wallpaper.getTitle().toString(),
                wallpaper.getGroupId(), wallpaper.getItemId(), share.getTitle().toString(), share.getGroupId(), share.getItemId()));
        // Item 0 is "Set as wallpaper", applied to cell 1, which is photo_2.jpg.
        shadowOf(menu).clickOnItem(0);

        File copy = new File(pictures, "wallpaper.jpg");
        assertCopy("wallpaper.jpg", "photo_2.jpg");
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The scan request names the copy's path, so the gallery apps can index the new file.
        assertEquals(copy.getPath(), scan.getData().getPath());
        // The MediaStore row records the copy's absolute path in the DATA column.
        assertEquals(copy.getAbsolutePath(), shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DATA));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The chooser gets a MediaStore content Uri for the inserted row, not a file Uri.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), attach.getData());
        assertEquals("image/*", attach.getType());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Both grant bits are masked, so the receiving app must get read and write access to that
        // Uri.
        assertEquals(grants, attach.getFlags() & grants);

        // The name is taken now: the next copy is numbered.
        shadowOf(GalleryTest.longPress(activity, 3)).clickOnItem(0);
        // Cell 3 is photo_4.jpg; because wallpaper.jpg already exists, the copy becomes
        // wallpaper1.jpg.
        assertCopy("wallpaper1.jpg", "photo_4.jpg");
    }

    @Test
    public void asksForStorageAndSetsOnlyWhenGranted() throws Exception {
        Gallery179137 activity = GalleryTest.launch().get();
        // No permission has been granted in this test, so the click leads to a permission request
        // instead of a copy.
        shadowOf(GalleryTest.longPress(activity, 2)).clickOnItem(0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The same code 2 is passed back through onRequestPermissionsResult below.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen

        // After a denial nothing is started and the folder is never created.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(pictures.exists());

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Granting the permission in the shadow as well as in the result means any later
        // permission check also passes.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // Cell 2 is photo_3.jpg; the first name is free because the denied attempt wrote nothing.
        assertCopy("wallpaper.jpg", "photo_3.jpg");
    }

    @Test
    public void rationaleDialogAsksAgain() {
        // Forcing a rationale makes the click show the explanation dialog instead of requesting at
        // once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        Gallery179137 activity = GalleryTest.launch().get();
        shadowOf(GalleryTest.longPress(activity, 0)).clickOnItem(0);
        // This dialog is the support-library AlertDialog, unlike the platform dialog used for the
        // menu.
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = rationale.findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.file_save_permission_request), message.getText().toString());
        // While only the rationale is showing, no permission has been requested yet.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() runs the work that the button click posted to the main looper before the request
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void setsStreamDirectlyWhenNoAppTakesThePhoto() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With activity checks on, starting an intent that nothing resolves throws, which makes
        // the app take the direct WallpaperManager path.
        shadowOf(app).checkActivities(true);
        ActivityController<Gallery179137> controller = GalleryTest.launch();
        shadowOf(GalleryTest.longPress(controller.get(), 0)).clickOnItem(0);

        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        byte[] photo = GalleryTest.asset(app, "photo_1.jpg");
        // Cell 0 is photo_1.jpg; one pixel of the system wallpaper is compared with the decoded
        // asset.
        assertEquals(BitmapFactory.decodeByteArray(photo, 0, photo.length).getPixel(1, 1), wallpaper.getPixel(1, 1));

        // One toast for the change the app started, none for a later one.
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());

        controller.destroy();
        // Destroying the activity must unregister its wallpaper-changed receiver.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_WALLPAPER_CHANGED)));
    }
}
