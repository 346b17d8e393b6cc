/*
 * Adds bottom-of-list loading on top of SwipeRefreshLayout's pull-to-refresh, with both events
 * going to a single OnSwipeRefreshViewListener. A pull from the top is forwarded from the
 * framework's own refresh callback. A bottom load fires only when a subclass calls onScrollBottom,
 * bottom loading is switched on, and no earlier bottom load is still pending. closeRefreshState
 * ends both kinds of loading.
 */
package com.bralerix.privatealbum.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新 + 滑到底部加载的基类
 */
public class SwipeRefreshBaseRecycleView extends SwipeRefreshLayout {

    private OnSwipeRefreshViewListener mListener;
    private boolean mOpenBottom;    // 是否开启底部加载
    private boolean mBottomLoading; // 底部加载中，closeRefreshState后才可再次加载

    public SwipeRefreshBaseRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This calls super so that the framework's listener slot forwards to mListener. The public
        // setOnRefreshListener below takes a different type, so it overloads rather than replaces
        // this one.
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mListener != null) {
                    mListener.onTopRefreshListener();
                }
            }
        });
    }

    public void setOnRefreshListener(OnSwipeRefreshViewListener listener) {
        mListener = listener;
    }

    public void IfOpenBottomRefresh(boolean open) {
        mOpenBottom = open;
    }

    /**
     * 结束刷新状态
     */
    public void closeRefreshState() {
        // Clearing mBottomLoading here re-arms onScrollBottom. If a bottom load never ends with
        // this call, no further bottom loads fire.
        setRefreshing(false);
        mBottomLoading = false;
    }

    /**
     * 子类在列表滑到底部时调用
     */
    protected void onScrollBottom() {
        // Setting the flag before calling the listener means repeated scroll events at the bottom
        // produce only one load until closeRefreshState runs.
        if (mOpenBottom && !mBottomLoading && mListener != null) {
            mBottomLoading = true;
            mListener.onBottomRefreshListener();
        }
    }

    public interface OnSwipeRefreshViewListener {
        void onTopRefreshListener();

        void onBottomRefreshListener();
    }
}
