package org.beahugs.imagepicker.adapter;

import android.content.Context;

/**
 * 图片选择库的替身（本项目按调用方编写）：视频网格，与图片网格相同（Glide 取视频的一帧作缩略图）
 */
public class MyVideoAdapter extends MyPicAdapter {

    public MyVideoAdapter(Context context) {
        super(context);
    }
}
