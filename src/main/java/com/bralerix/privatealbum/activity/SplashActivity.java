/*
 * Full-screen launch screen. Before a fixed cutoff time it waits two seconds, then opens
 * PassWordActivity and finishes. After that time it hands the splash container and skip view to
 * ADManager to show a splash ad.
 */
package com.bralerix.privatealbum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralerix.privatealbum.BaseActivity;
import com.bralerix.privatealbum.R;
import com.bralerix.privatealbum.ad.ADManager;
import com.bralerix.privatealbum.util.DateUtil;

public class SplashActivity extends BaseActivity {
    public FrameLayout mSplashContainer;
    public TextView skipView;
    private Context mContext;
    private ADManager adManager;
    private boolean isCurrentRunningForeground = true;

    /**
     * Any message opens the password screen and finishes the splash, so Back does not return to
     * it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent(SplashActivity.this, PassWordActivity.class);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_flash);
        mContext = this;
        mSplashContainer = findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        adManager = ADManager.getInstance();
        // The cutoff is converted to milliseconds with a long multiply before it is compared with
        // the current time.
        if (System.currentTimeMillis() > DateUtil.commonChangeUnixDate("yyyy-MM-dd","2021-08-06")*1000L){
            // This activity is passed along with the container and skip view.
            adManager.loadSplash(mContext,"2021-08-06", mSplashContainer, skipView,this);
        }else {
            mHandler.sendEmptyMessageDelayed(0,2000);
        }
    }
}
