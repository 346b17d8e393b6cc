package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 广告SDK的替身（本项目按调用方编写，无广告服务器、无网络）：开屏广告，一块带“广告”字样的纯色占位View
 */
public class TTSplashAd {
    private View mSplashView;

    TTSplashAd(Context context) {
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(Color.parseColor("#3F51B5"));
        TextView tv = new TextView(context);
        tv.setText("广告");
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(30);
        layout.addView(tv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mSplashView = layout;
    }

    public View getSplashView() {
        return mSplashView;
    }
}
