/*
 * Process-wide ad manager that caches one rewarded video ad and drives the splash screen.
 * loadSplash first starts a fresh rewarded-ad request through the ad SDK's TTAdNative. It then
 * wires the skip button and a countdown to one shared end action. Next it requests a splash ad,
 * whose view replaces the container's content when it arrives, and finally starts the countdown.
 * Whichever of a skip tap or countdown expiry comes first opens the password screen and finishes
 * the splash activity; the other is then ignored.
 */
package com.bralerix.privatealbum.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralerix.privatealbum.activity.PassWordActivity;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * 广告管理：缓存激励视频广告（开屏时先请求一条），展示开屏广告
 */
public class ADManager {
    private static final int SPLASH_SECONDS = 3;
    private static ADManager mInstance;
    /**
     * Latest rewarded ad from the SDK callback; a new request does not clear it, only mIsLoaded is
     * reset.
     */
    public TTRewardVideoAd mttRewardVideoAd;
    public boolean mIsLoaded;

    public static ADManager getInstance() {
        if (mInstance == null) {
            mInstance = new ADManager();
        }
        return mInstance;
    }

    /**
     * 请求激励视频广告，到达后存入mttRewardVideoAd
     */
    public void loadRewardVideoAd(Context context) {
        // Reset so callers see not-loaded until an ad comes back.
        mIsLoaded = false;
        new TTAdNative(context).loadRewardVideoAd(new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mttRewardVideoAd = ad;
                mIsLoaded = true;
            }
        });
    }

    /**
     * 开屏广告：倒计时结束、点击跳过或没有广告时，打开密码页并关闭开屏页（只执行一次）
     */
    public void loadSplash(Context context, String date, FrameLayout container, TextView skipView, Activity activity) {
        // The application context is passed so the pending reward request does not hold the splash
        // activity.
        loadRewardVideoAd(context.getApplicationContext());
        final SplashCountDown countDown = new SplashCountDown(context, skipView, activity);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDown.end();
            }
        });
        new TTAdNative(context).loadSplashAd(new TTAdNative.SplashAdListener() {
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // Clearing first keeps only the latest splash view in the container.
                container.removeAllViews();
                container.addView(ad.getSplashView());
            }
        });
        countDown.run();
    }

    /**
     * 开屏倒计时，在跳过按钮上显示剩余秒数
     */
    private static class SplashCountDown implements Runnable {
        private Handler mHandler = new Handler(Looper.getMainLooper());
        private Context mContext;
        private TextView mSkipView;
        private Activity mActivity;
        private int mSeconds = SPLASH_SECONDS;
        private boolean mDone;

        SplashCountDown(Context context, TextView skipView, Activity activity) {
            mContext = context;
            mSkipView = skipView;
            mActivity = activity;
        }

        @Override
        public void run() {
            // With SPLASH_SECONDS = 3 the skip label reads 3, then 2, then 1 at one-second steps,
            // and the fourth tick ends the splash.
            if (mSeconds <= 0) {
                end();
                return;
            }
            mSkipView.setText("跳过 " + mSeconds);
            mSeconds--;
            mHandler.postDelayed(this, 1000);
        }

        void end() {
            // Makes end run once: a skip tap after expiry, or an expiry after a skip, does not
            // open the password screen twice.
            if (mDone) {
                return;
            }
            mDone = true;
            // Cancels the pending tick so a skip does not leave the countdown running.
            mHandler.removeCallbacks(this);
            mContext.startActivity(new Intent(mContext, PassWordActivity.class));
            mActivity.finish();
        }
    }
}
