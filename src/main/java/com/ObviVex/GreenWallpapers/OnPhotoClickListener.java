/*
 * Callback interface that receives the adapter position of a tapped photo.
 */
package com.ObviVex.GreenWallpapers;

public interface OnPhotoClickListener {
    void onItemClick(int position);
}
