/*
 * Base for fragments: caches the host context and activity at attach time, and reuses
 * BaseActivity.fitStatusBar to size a status bar placeholder found under the fragment's root view.
 */
package com.bralerix.privatealbum;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * 所有Fragment的基类
 */
public class BaseFragment extends Fragment {
    protected Context mContext;
    protected Activity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    /**
     * 把布局中占位View的高度设为状态栏高度，并设置颜色
     */
    public void setStatusBarColor(View root, int viewId, int color) {
        BaseActivity.fitStatusBar(root.findViewById(viewId), color);
    }
}
