package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 广告SDK的替身（本项目按调用方编写，无广告服务器、无网络）：广告加载器，
 * 在主线程上交付占位的激励视频广告和开屏广告
 */
public class TTAdNative {
    private Context mContext;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public TTAdNative(Context context) {
        mContext = context;
    }

    public void loadRewardVideoAd(final RewardVideoAdListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            }
        });
    }

    public void loadSplashAd(final SplashAdListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(new TTSplashAd(mContext));
            }
        });
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public interface SplashAdListener {
        void onSplashAdLoad(TTSplashAd ad);
    }
}
