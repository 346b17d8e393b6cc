/*
 * Gives every RecyclerView item the same inset on all four sides.
 */
package com.bralerix.privatealbum.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表每一项四周留出相同的间距
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {

    private int mMargin;

    public MarginDecoration(int margin) {
        mMargin = margin;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Offsets of neighbours add up, so the gap between two items is twice mMargin, e.g. 8 px
        // gives a 16 px gap.
        outRect.set(mMargin, mMargin, mMargin, mMargin);
    }
}
