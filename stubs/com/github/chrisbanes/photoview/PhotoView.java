package com.github.chrisbanes.photoview;

import android.content.Context;
import android.widget.ImageView;

/**
 * PhotoView 的替身（本项目按调用方编写）：完整显示图片的 ImageView
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
