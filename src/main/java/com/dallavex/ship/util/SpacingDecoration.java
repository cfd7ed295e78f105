/*
 * Computes each item's offsets from its column in a GridLayoutManager and spreads the spacing so
 * every column keeps the same width; any other layout manager is treated as a single column.
 */
package com.dallavex.ship.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even grid spacing: horizontalSpacing between columns, verticalSpacing between rows, and around
 * the outer edge too when includeEdge is true.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final boolean includeEdge;

    public SpacingDecoration(int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int position = parent.getChildAdapterPosition(view);
        // A view being removed has position -1; it keeps the offsets it was handed.
        if (position < 0) {
            return;
        }
        // The column comes from the item's index alone, so every item is taken to fill exactly one
        // cell.
        int column = position % spanCount;
        if (includeEdge) {
            // With spacing 30 and 3 columns, left/right are 30/10, 20/20 and 10/30, so both outer
            // edges get 30 and each gap gets 10+20=30.
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
            outRect.right = (column + 1) * horizontalSpacing / spanCount;
            outRect.top = position < spanCount ? verticalSpacing : 0;
            outRect.bottom = verticalSpacing;
        } else {
            // With the same 30 and 3 columns, left/right are 0/20, 10/10 and 20/0, so there is no
            // outer edge and each gap is 30.
            outRect.left = column * horizontalSpacing / spanCount;
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
            // There is no bottom offset here, so only rows after the first get a top gap.
            outRect.top = position >= spanCount ? verticalSpacing : 0;
        }
    }
}
