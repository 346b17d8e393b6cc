/*
 * Shows a page title and loads a web address, both read from string extras of the launching
 * intent, such as the ones AgreementDialog sets.
 */
package com.bralerix.privatealbum.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralerix.privatealbum.BaseActivity;
import com.bralerix.privatealbum.R;

/**
 * 网页：显示extra "title"，加载extra "url"
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        TextView tvTitle = findViewById(R.id.tv_title);
        WebView webView = findViewById(R.id.web_view);
        // A missing title extra leaves the title view empty.
        tvTitle.setText(getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
