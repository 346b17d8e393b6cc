package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 广告SDK的替身（本项目按调用方编写，无广告服务器、无网络）：激励视频广告。
 * 展示时只弹出占位提示“广告”，随后在主线程依次回调 onAdShow、onAdClose（在展示调用返回之后）。
 */
public class TTRewardVideoAd {
    private RewardAdInteractionListener mListener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String customScene) {
        Toast.makeText(activity, "广告", Toast.LENGTH_SHORT).show();
        final RewardAdInteractionListener listener = mListener;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClose();
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
