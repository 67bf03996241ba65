/*
 * Shows a gallery of bundled asset photos as square thumbnails in a grid and lets the user open,
 * share or set any of them as wallpaper. A tap passes the adapter position to a detail activity. A
 * long-press builds a context menu whose item id carries the position and whose group id carries
 * the action, and onContextItemSelected dispatches on those. Setting a wallpaper may first ask for
 * storage permission, parking the position in pendingPosition until onRequestPermissionsResult. It
 * then copies the asset into the public Pictures folder, finds or creates its MediaStore row and
 * offers a "set as" chooser, with two further fallbacks. The wallpaperPending flag is shared with
 * the broadcast receiver, which is registered in onCreate and unregistered in onDestroy.
 */
package com.ObviVex.GreenWallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery179137 extends AndromoActivity implements OnPhotoClickListener {

    /**
     * Static so the static nested PhotoViewHolder can read it; it gates both the share menu item
     * and the share handling in onContextItemSelected.
     */
    private static boolean canShare = true;
    /**
     * Evaluated once at class load: true only when FeatureFlags.isAdFree() returns false. It gates
     * the wallpaper menu item, the wallpaper action and setAsWallpaper itself.
     */
    private static boolean canSetWallpaper = ! FeatureFlags.isAdFree();
    /**
     * -1 means not yet resolved; onCreate asks PhotoIdResolver only while it still holds -1.
     */
    int galleryId = -1;
    protected RecyclerView recyclerView;
    private int savedIndex = -1;
    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared on its failure
     * or by WallpaperChangeReceiver. The success toast therefore follows only a change this
     * activity made itself.
     */
    private boolean wallpaperPending = false;
    /**
     * One instance for the activity's lifetime, because the same object must be passed to
     * registerReceiver in onCreate and unregisterReceiver in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    PhotoAdapter adapter;

    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Side length in pixels of each square thumbnail, computed in onCreate from the display width
     * and passed to the adapter and every view holder.
     */
    private int thumbSize = 0;
    private int columnCount = 0;
    // 0=list, 1=grid.
    private int layoutType = 1;
    /**
     * Request code for the storage permission, set to 2 when the wallpaper action is chosen. The
     * rationale dialog passes it so that the result reaches case 2 of onRequestPermissionsResult.
     */
    int pendingPermissionRequest;
    /**
     * Adapter position kept across the asynchronous permission request and read back by
     * onRequestPermissionsResult.
     */
    private int pendingPosition;
    private static AndromoActivity.RatingHelper ratingHelper = new AndromoActivity.RatingHelper();

    private Uri copyAssetToPictures(int position, boolean share) {
        String path = getPhotoPath(position);
        // getPhotoPath returns the literal "" for a blank entry, and that literal is interned, so
        // this identity check catches that case.
        if (path != "") {
            Uri assetUri = Uri.parse(path);
            if (assetUri != null) {
                String lastSegment = assetUri.getLastPathSegment();
                // dot is -1 when there is no segment or no '.', which makes the extension empty.
                int dot = lastSegment == null ? -1 : lastSegment.lastIndexOf(".");
                String extension = dot >= 0 ? lastSegment.substring(dot) : "";

                if (share) {
                    if (lastSegment != null && !"".equals(lastSegment)) {
                        extension = dot >= 0 ? lastSegment.substring(dot) : "";
                        lastSegment = "wallpaper";
                    } else {
                        extension = ".jpg";
                        lastSegment = "wallpaper";
                    }
                } else {
                    if (lastSegment == null || "".equals(lastSegment)) {
                        lastSegment = "image";
                        extension = ".jpg";
                    }
                }

                File appDir = null;
                // The public Pictures directory API exists from Froyo on. Older builds assemble
                // the same location by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Green Wallpapers");
                } else {
                    appDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Green Wallpapers");
                }
                if (!appDir.exists())
                    appDir.mkdirs();
                String outPath = appDir.getAbsolutePath();
                File outFile = null;
                Uri outUri = null;
                if (outPath != null) {
                    outPath = buildUniqueFileUri(outPath, lastSegment, extension);
                }
                if (outPath != null) {
                    outUri = Uri.parse(outPath);
                    if (outUri != null) {
                        outFile = new File(outUri.getPath());
                    }
                }
                // outFile stays null only when no output Uri could be built, and then the method
                // returns null without copying.
                if (outFile != null) {
                    try {
                        // openFd works only on assets stored uncompressed in the package; on a
                        // compressed one it throws, which lands in the catch below.
                        copyAssetToFile(getResources().getAssets().openFd(path), outFile);
                        // Asks the media scanner to index the new file. The scan runs
                        // asynchronously, which is why setAsWallpaper also handles the case where
                        // the MediaStore row does not exist yet.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy leaves no file to offer: the partial one is removed and
                        // null is returned.
                        outFile.delete();
                        outUri = null;
                    }
                }
                return outUri;
            }
        }
        return null;
    }

    private static String buildUniqueFileUri(String dir, String name, String extension) {
        String file = name + extension;
        File f = new File(dir, file);
        int i = 0;
        while(f.exists()) {
            i++;
            file = name+i+extension;
            f = new File(dir, file);
        }
        return "file://"+dir+File.separator+file;
    }

    /**
     * Streams the asset into outFile in 8 KB chunks. Any IOException is printed and rethrown to
     * the caller, and both streams are closed in finally whether or not the copy succeeded.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File outFile) throws IOException {
        final int BUFFER_SIZE = 8*1024; // 8 KB buffer should be fine

        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(assetFd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(outFile));

            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            // read returns -1 only at end of stream, and len can be smaller than the buffer on the
            // last chunk, so just len bytes are written.
            while ((len=is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to an asset path in the gallery folder, or "" when the entry is blank. The
     * index is not range-checked, so the photo_files array must be at least as long as the
     * thumbnail array the adapter counts, with entries in the same order.
     */
    private String getPhotoPath(int index) {
        String[] fileNames = getResources().getStringArray(R.array.Gallery179137_photo_files);
        String photo = "";
        if (!"".equals(fileNames[index])) {
            photo = "Gallery179137/gallery_871588_772962_179137/" + fileNames[index];
        }
        return photo;
    }

    /**
     * Tries up to three routes, each only if the earlier one is unavailable. Below Gingerbread,
     * without stream support, it calls WallpaperManager.setStream directly. Otherwise it copies
     * the asset, finds or inserts its MediaStore row and launches an ACTION_ATTACH_DATA chooser.
     * If no activity handles the chooser, it uses WallpaperSupport's fallback or, failing that,
     * setStream.
     */
    private void setAsWallpaper(int position) {
        if (! canSetWallpaper) {
            return;
        }
        // This branch runs only below API 9 and only when WallpaperSupport.isStreamSupported()
        // returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && ! WallpaperSupport.isStreamSupported()) {
            String photo = getPhotoPath(position);
            if (photo != "") {
                try {
                    // Raised before setStream, so the wallpaper-changed broadcast that may follow
                    // finds it set and shows the success toast.
                    wallpaperPending = true;
                    InputStream stream = getResources().getAssets().open(photo);
                    WallpaperManager manager = WallpaperManager.getInstance(this);
                    try {
                        manager.setStream(stream);
                    } finally {
                        stream.close();
                    }
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }

        if (! canSetWallpaper) {
            return;
        }
        String photo = getPhotoPath(position);
        if (photo != "") {
            // canSetWallpaper is known to be true here, so the copy is named "wallpaper" plus the
            // asset's extension.
            Uri uri = copyAssetToPictures(position, canSetWallpaper);
            if (uri == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            File newfile = new File(uri.getPath());
            String filepath = newfile.getAbsolutePath();
            // Looks up the MediaStore row whose DATA column equals the copy's absolute path, so
            // its content Uri can be handed to other apps.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ",
                    new String[] { filepath }, null);
            Uri imageContentUri = null;
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                // The content Uri is the images collection Uri with the row id appended; an id of
                // 42 gives that collection Uri followed by "/42".
                imageContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id) );
            } else if (newfile.exists()) {
                ContentValues values = new ContentValues();

                values.put(MediaStore.Images.Media.DATA, filepath);
                imageContentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) {
                cursor.close();
            }
            // If neither the lookup nor the insert yields a Uri, the method ends here without any
            // message.
            if (imageContentUri != null) {
                // ACTION_ATTACH_DATA is the system "set as" action. The read and write grants let
                // the chosen app open the content Uri.
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(imageContentUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // create a chooser so the user can choose what app they want to set wallpaper with. Note this will
                // also allow them to use 'set as' if they have multiple wallpaper apps installed.
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // Needed to start the chooser as a new task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    startActivity(chooser);
                    // If we get here without throwing an exception, all is good.
                    return;
                } catch (ActivityNotFoundException noActivity) {
                    // Reached only when no activity could handle the chooser.
                    if (WallpaperSupport.canOpenFallback()) {
                        WallpaperSupport.openFallback(this);
                        return;
                    }
                }


                // Last resort, reached only when the chooser failed and WallpaperSupport offers no
                // fallback. It writes the asset straight to WallpaperManager and silently ignores
                // a NullPointerException.
                try {
                    if (photo != "") {
                        try {
                            wallpaperPending = true;
                            InputStream stream = getResources().getAssets().open(photo);
                            WallpaperManager manager = WallpaperManager.getInstance(this);
                            try {
                                manager.setStream(stream);
                            } finally {
                                stream.close();
                            }
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (NullPointerException e) {

                }
            }
        }
    }

    /**
     * Opens the detail activity, looked up by class name, with the tapped position in
     * "index_position". CLEAR_TOP reuses an existing instance in the back stack, and a missing
     * class makes the tap do nothing.
     */
    @Override
    public final void onItemClick(int position) {
        try {
            Intent intent = new Intent(this, Class.forName("com.ObviVex.GreenWallpapers.Gallery179137_Content"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Pass the position thru to the next activity
            intent.putExtra("index_position", position);
            Navigator.open(this, intent);
        } catch (ClassNotFoundException cnf) {
        }
    }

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

    // We don't want to show a rating controls
    @Override
    protected final boolean shouldShowAppRating() {
        // Delegates to the shared static RatingHelper, passing "none" as its argument.
        return ratingHelper.shouldShow(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadAds() {
        super.loadAds();
        // Loads the banner into the contentAdLayout view; onCreate makes the same call.
        AdLoader.loadBanner(
                this,
                findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position and the group id carries the action, both set
        // in PhotoViewHolder.onCreateContextMenu: group 1 is wallpaper and 3 is share.
        final int position = item.getItemId();
        // getAdapterPosition yields NO_POSITION while a holder is not bound to a position, and
        // such an item is passed to the superclass instead.
        if (position == RecyclerView.NO_POSITION) {
            // Let the parent activity handle it
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1: // Use as wallpaper
            {
                if (canSetWallpaper) {
                    // Request code 2 and the position are stored first, because both the rationale
                    // dialog and the permission result need them after this method has returned.
                    pendingPermissionRequest = 2;
                    pendingPosition = position;
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an explanation to the user
                            // After the user sees the explanation, try again to request the permission.
                            String message = getString(R.string.file_save_permission_request);
                            // Only the positive button requests the permission. Cancel does
                            // nothing, so no wallpaper is set and pendingPosition is simply left
                            // behind.
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Uses pendingPermissionRequest, which holds 2, so the
                                            // result is handled by case 2 of
                                            // onRequestPermissionsResult.
                                            ActivityCompat.requestPermissions(Gallery179137.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingPermissionRequest);
                                            break;
                                    }
                                }
                            };
                            new AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();

                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                            // The callback method gets the
                            // result of the request.
                        }
                        // Consumes the event. The wallpaper is set later from
                        // onRequestPermissionsResult, and only if the permission is granted.
                        return true;
                    } else {
                        // Permission already granted, so the wallpaper is set immediately.
                        setAsWallpaper(position);
                    }
                }
                return true;
            }
            // onCreateContextMenu only adds items in groups 1 and 3, so this case just consumes
            // the event.
            case 2: // Send to friend
                return true;
            case 3: // Share
                if (canShare) {
                    Intent shareIntent = null;
                    if (canShare) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        // The MIME type is declared as image/jpeg for every photo, whatever its
                        // extension.
                        shareIntent.setType("image/jpeg");

                        String photo = getPhotoPath(position);
                        if (photo != "") {
                            // Shares the asset through the app's FileAssetProvider authority
                            // followed by the asset path. Unlike the wallpaper route, no copy to
                            // storage is made.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.ObviVex.GreenWallpapers.provider.FileAssetProvider/" + photo));
                            // create a chooser so the user can choose what app they want to share with.
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            // A blank photo entry leaves nothing to share, so no activity is
                            // started.
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
        }
        // Let the parent activity handle it
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (galleryId == -1) {
            galleryId = PhotoIdResolver.resolve(this);
        }
        initializeLayout();

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null)
        {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

            // Sizes thumbnails so a whole number of columns fills the width. On a 1080x1920
            // portrait display, min(360, 640) gives 360, 1080/360 gives 3 columns and the
            // thumbnails stay 360. On 1920x1080, min(640, 360) gives 360, 1920/360 gives 5,
            // rounded up to 6 because 5 < 5.33, and the thumbnails become 1920/6 = 320.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Integer division rounds down; the comparison with the exact quotient rounds the
            // count up when there is a remainder.
            columnCount = (display.getWidth() / thumbSize);
            if (columnCount < display.getWidth() / (double)thumbSize)
                ++columnCount;

            // Recomputed from the final column count so that the columns span the width, less only
            // any integer remainder.
            thumbSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            // layoutType is initialised to 1, so the grid manager is chosen unless that field
            // changes.
            switch (layoutType) {
                case 0:
                default:
                    // Uses list view
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    // Uses grid view
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // specify an adapter
            adapter = new PhotoAdapter(this, thumbSize, this);
            // The spacing decoration is added only for the grid layout.
            if (layoutType == 1) {
                final float edgePadding = 4.0F;
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, edgePadding));
            }
            recyclerView.setAdapter(adapter);
        }

        AdLoader.loadBanner(
                this,
                findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();  // Always call the superclass
        // unregisterReceiver throws if the receiver is not registered, so this relies on the
        // registration made in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();  // Always call the superclass method first
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only code 2, the storage request, is handled here; every other code goes to the
        // superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                return;
            }

            default:
                // Let the super deal with any other case
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();  // Always call the superclass method first
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Static adapter whose item count is the length of the photo_index_files array. It binds each
     * position to the thumbnail at the same index, fetched from the shared ImageCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;

        // Thumbnail image cache
        private ImageCache imageLoader = null;
        int arrayResId = R.array.Gallery179137_photo_index_files;
        String[] photoNames;
        Resources resources;

        // Thumb nails
        private int thumbSize;
        private OnPhotoClickListener listener;

        /**
         * Holds one thumbnail cell. It forwards taps to the click listener and builds the
         * long-press menu that onContextItemSelected reads.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            /**
             * ImageView to set thumb
             */
            ImageView thumbnail = null;

            private OnPhotoClickListener clickListener;

            /**
             * The context menu listener is attached only when at least one action is enabled. The
             * thumbnail is forced to a thumbSize by thumbSize square.
             */
            public PhotoViewHolder(View view, int thumbSize, OnPhotoClickListener listener) {
                super(view);
                this.clickListener = listener;
                view.setOnClickListener(this);
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            thumbSize, thumbSize);
                    this.thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View view) {
                if (this.clickListener != null){
                    // The position can be NO_POSITION while the holder is being rebound; it is
                    // passed on unchecked.
                    final int position = this.getAdapterPosition();
                    this.clickListener.onItemClick(position);
                }
            }

            /**
             * Creates context menu when long-pressing an item
             * @param  menu the context menu
             * @param  view View that has been long-pressed
             * @param  menuInfo context menu info
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // Each item's id is the position and its group the action (1 wallpaper, 3 share),
                // which is the encoding onContextItemSelected decodes.
                final int position = this.getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Reads the name array once. The adapter's contents are fixed for its lifetime.
         */
        public PhotoAdapter(Context context, int thumbSize, OnPhotoClickListener listener) {
            this.inflater = LayoutInflater.from(context);

            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoNames = resources.getStringArray(arrayResId);

            this.thumbSize = thumbSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoNames.length;
        }

        /**
         * When an adapter item is about to be shown it's time to load the image.
         * In this method we set up a callback and then ask the image loader for the image
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder)viewHolder;
            if (holder != null && holder.thumbnail != null) {
                // Built from the same folder prefix as getPhotoPath, but from the index array
                // rather than the photo array.
                String thumbUri = "Gallery179137/gallery_871588_772962_179137/" + photoNames[position];
                // Set a callback for the image loader
                ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, thumbUri);

                // Tag the imageview with the image uri so it's possible to reuse it in the callback
                holder.thumbnail.setTag(thumbUri);
                // Request the image, note a null is returned if the requested image isn't in the cache and will load in the background instead
                BitmapDrawable bitmap = imageLoader.load(thumbUri, callback);
                if (bitmap != null) {
                    // This is a fresh image found in the cache, display that and clear the image tag
                    holder.thumbnail.setImageDrawable(bitmap);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // create a new view
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);

            // The view is inflated with attachToRoot false because RecyclerView attaches item
            // views itself.
            return new PhotoViewHolder(v, thumbSize, this.listener);
        }
    }

    /**
     * Inner, not static, so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        /**
         * We've got an intent, which means the wallpaper was successfully changed. If the activity indicates that a
         * wallpaper change is pending (which it should) we show a message to the user.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The broadcast fires for any wallpaper change. Since the chooser route never raises
            // wallpaperPending, changes made through it show no toast here.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
