/*
 * Plain dialog showing the loading layout; callers control it with show and dismiss.
 */
package com.bralerix.privatealbum.widget;

import android.app.Dialog;
import android.content.Context;

import com.bralerix.privatealbum.R;

/**
 * 加载中弹窗
 */
public class LoadingView extends Dialog {

    public LoadingView(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_loading);
    }
}
