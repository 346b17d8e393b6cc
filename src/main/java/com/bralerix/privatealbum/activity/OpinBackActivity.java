/*
 * Feedback screen. The send button only shows a thank-you toast and closes the screen; nothing is
 * stored or sent here. The back icon just closes the screen.
 */
package com.bralerix.privatealbum.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bralerix.privatealbum.BaseActivity;
import com.bralerix.privatealbum.R;

public class OpinBackActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private Button btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opin);
        setStatusBarColor(R.id.tv_status_bar, Color.TRANSPARENT);

        btnSend = findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            Toast.makeText(mContext, "感谢您的宝贵意见", Toast.LENGTH_SHORT).show();
            finish();
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
