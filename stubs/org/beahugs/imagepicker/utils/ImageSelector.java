package org.beahugs.imagepicker.utils;

import android.app.Activity;
import android.content.Intent;

import org.beahugs.imagepicker.ImageSelectorActivity;

/**
 * 图片选择库的替身（本项目按调用方编写的小型可用实现）：打开选择页，
 * 选中的绝对路径以 ArrayList<String> 放在 SELECT_RESULT 中返回
 */
public class ImageSelector {
    public static final String SELECT_RESULT = "select_result";
    public static final String IS_IMAGE = "is_image";
    public static final String MAX_SELECT_COUNT = "max_select_count";

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    public static class ImageSelectorBuilder {
        private boolean mSingle;
        private boolean mIsImage = true;
        private int mMaxSelectCount = Integer.MAX_VALUE;

        /**
         * 拍照、裁剪和文件类型：调用方的流程都不用，这里只接受设置
         */
        public ImageSelectorBuilder useCamera(boolean useCamera) {
            return this;
        }

        public ImageSelectorBuilder setCrop(boolean crop) {
            return this;
        }

        public ImageSelectorBuilder setSingle(boolean single) {
            mSingle = single;
            return this;
        }

        /**
         * true 为图片 false 为视频
         */
        public ImageSelectorBuilder setSelectImageOrVideo(boolean isImage) {
            mIsImage = isImage;
            return this;
        }

        public ImageSelectorBuilder setMaxSelectCount(int maxSelectCount) {
            mMaxSelectCount = maxSelectCount;
            return this;
        }

        public ImageSelectorBuilder setFileType(int fileType) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra(IS_IMAGE, mIsImage);
            intent.putExtra(MAX_SELECT_COUNT, mSingle ? 1 : mMaxSelectCount);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
