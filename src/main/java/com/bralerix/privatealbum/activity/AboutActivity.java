/*
 * Static about screen that only inflates its layout; super.onCreate still registers it in
 * BaseActivity's list of open screens.
 */
package com.bralerix.privatealbum.activity;

import android.os.Bundle;

import com.bralerix.privatealbum.BaseActivity;
import com.bralerix.privatealbum.R;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
