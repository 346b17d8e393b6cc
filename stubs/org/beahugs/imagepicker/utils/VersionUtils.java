package org.beahugs.imagepicker.utils;

import android.os.Build;

/**
 * 图片选择库的替身（本项目按调用方编写）：系统版本判断
 */
public class VersionUtils {

    /**
     * 是否为 Android 9.0 及以上
     */
    public static boolean isAndroidP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
