/*
 * Same as MarginDecoration: applies one equal margin to every side of each item.
 */
package com.bralerix.privatealbum.util;

import com.bralerix.privatealbum.widget.MarginDecoration;

/**
 * RecyclerView条目四周留出间距（与MarginDecoration相同）
 */
public class SpaceItemDecoration extends MarginDecoration {

    public SpaceItemDecoration(int space) {
        super(space);
    }
}
