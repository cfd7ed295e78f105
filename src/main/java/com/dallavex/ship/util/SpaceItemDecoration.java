/*
 * Gives every item the same offsets, whatever its position or layout: half the horizontal space on
 * each side, so neighbours end up a full space apart, and the vertical space below. Odd values
 * lose a pixel: a space of 5 gives 2 on each side, so items are 4 apart.
 */
package com.dallavex.ship.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts horizontalSpace between neighbouring items (half on each side) and verticalSpace below each.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = horizontalSpace / 2;
        outRect.right = horizontalSpace / 2;
        outRect.bottom = verticalSpace;
    }
}
