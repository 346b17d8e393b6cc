/*
 * Creates its own RecyclerView, fills the refresh layout with it, and reports reaching the bottom
 * of the list to the base class's onScrollBottom. Callers configure the list through
 * getRecycleView, for example to set its adapter and layout manager.
 */
package com.bralerix.privatealbum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 包着RecyclerView的下拉刷新控件，滑到底部时加载下一页
 */
public class SwipeRefreshRecycleView extends SwipeRefreshBaseRecycleView {

    private RecyclerView mRecycleView;

    public SwipeRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecycleView = new RecyclerView(context);
        // The list is added as a child in code, so this layout needs no child declared in XML.
        addView(mRecycleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // 已滑动过且不能再往下滑，即到了底部
                if (!recyclerView.canScrollVertically(1) && recyclerView.canScrollVertically(-1)) {
                    // A list short enough to fit on screen can scroll neither way and never
                    // reaches this call. onScrolled can fire many times at the bottom, but the
                    // base class ignores repeats until closeRefreshState.
                    onScrollBottom();
                }
            }
        });
    }

    public RecyclerView getRecycleView() {
        return mRecycleView;
    }
}
