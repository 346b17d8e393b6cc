/*
 * Switches status bar icons and text between dark and light by toggling one system UI flag,
 * keeping the window's other flags.
 */
package com.bralerix.privatealbum.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏文字颜色
 */
public class StatusBarCompat {

    /**
     * dark为true时状态栏文字为深色(6.0以上)
     */
    public static void setStatusTextColor(boolean dark, Activity activity) {
        // The flag exists only from API 23, so on older systems the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
