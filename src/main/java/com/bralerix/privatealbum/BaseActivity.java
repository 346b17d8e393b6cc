/*
 * Base for every screen. Each instance joins a shared static list when created and leaves it when
 * destroyed, which lets finishAll close every open screen at once. It also sizes a placeholder
 * view to the system status bar height. It switches fragments inside a container by hiding the
 * shown one rather than replacing it. fitStatusBar is static and package-visible so BaseFragment
 * can reuse it.
 */
package com.bralerix.privatealbum;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有页面的基类：记录打开的页面，状态栏占位，切换Fragment
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Live activities in creation order; static, so one list spans all subclasses.
     */
    private static final List<Activity> activities = new ArrayList<>();
    protected Context mContext;
    protected Activity mActivity;
    protected Fragment mCurrFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        activities.add(this);
    }

    @Override
    protected void onDestroy() {
        activities.remove(this);
        super.onDestroy();
    }

    /**
     * 把占位View的高度设为状态栏高度，并设置颜色
     */
    public void setStatusBarColor(int viewId, int color) {
        fitStatusBar(findViewById(viewId), color);
    }

    static void fitStatusBar(View statusBar, int color) {
        if (statusBar == null) {
            return;
        }
        Context context = statusBar.getContext();
        // Looks up the platform status bar height dimension by name; getIdentifier returns 0 when
        // none exists, and the placeholder then collapses to height 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        params.height = resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
        statusBar.setLayoutParams(params);
        statusBar.setBackgroundColor(color);
    }

    /**
     * 隐藏当前Fragment，添加或显示目标Fragment
     */
    public void switchContent(Fragment to, int containerId) {
        // Re-selecting the fragment already shown is a no-op, so no empty transaction is
        // committed.
        if (mCurrFragment == to) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrFragment != null) {
            transaction.hide(mCurrFragment);
        }
        // A fragment is added only the first time and afterwards just shown or hidden, so its view
        // and state survive switching.
        if (to.isAdded()) {
            transaction.show(to);
        } else {
            transaction.add(containerId, to);
        }
        // Does not throw if called after state is saved; the change may then be lost on restore.
        transaction.commitAllowingStateLoss();
        mCurrFragment = to;
    }

    /**
     * 关闭应用的所有页面
     */
    public void finishAll() {
        // Iterates a copy so removals made by onDestroy cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
