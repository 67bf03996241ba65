/*
 * RecyclerView decoration that converts a dp spacing to pixels once, in the constructor, and
 * applies that pixel value to all four sides of every item.
 */
package com.ObviVex.GreenWallpapers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives each grid item the same spacing on every side, given in dp.
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingDecoration(Context context, float dp) {
        // For example, 4 dp at density 3.0 gives 12 px, and rounding turns 0.5 dp at density 1.0
        // into 1 px.
        spacing = Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adjacent items each add their own offset, so the gap between two cells is twice the
        // margin at the grid's edge.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
