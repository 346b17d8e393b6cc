/*
 * Shows a profile screen of four clickable rows and routes each tap to another screen. Every row
 * shares one click handler that switches on the tapped view's id. Two rows open their own
 * activities. The other two open WebViewActivity with a bundled HTML page, a type flag of 1 and a
 * title, all passed as intent extras.
 */
package com.bralerix.privatealbum.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralerix.privatealbum.BaseFragment;
import com.bralerix.privatealbum.R;
import com.bralerix.privatealbum.activity.AboutActivity;
import com.bralerix.privatealbum.activity.OpinBackActivity;
import com.bralerix.privatealbum.activity.WebViewActivity;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout rlYs;
    private RelativeLayout rlYh;
    private RelativeLayout rlOpin;
    private RelativeLayout rlAbout;

    /**
     * Both pages are file URLs into the app's bundled assets, not fetched from a server.
     */
    private static final String ruleUrl = "file:///android_asset/ys.html";
    private static final String agreeUrl = "file:///android_asset/yh.html";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        setStatusBarColor(view, R.id.tv_status_bar, Color.TRANSPARENT);

        initView(view);
        return view;
    }

    private void initView(View view) {
        // Each of these ids must exist in fragment_mine; otherwise findViewById returns null and
        // the setOnClickListener call below throws.
        rlYs = view.findViewById(R.id.rl_ys);
        rlYh = view.findViewById(R.id.rl_yh);
        rlOpin = view.findViewById(R.id.rl_opin);
        rlAbout = view.findViewById(R.id.rl_about);

        rlYs.setOnClickListener(this);
        rlYh.setOnClickListener(this);
        rlOpin.setOnClickListener(this);
        rlAbout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // One handler serves every row, and an id that is not listed matches no case and does
        // nothing.
        switch (v.getId()) {
            case R.id.rl_about:
                startActivity(new Intent(mActivity, AboutActivity.class));
                break;
            case R.id.rl_opin:
                startActivity(new Intent(mActivity, OpinBackActivity.class));

                break;
            // The braces give each case its own scope, so both web cases can declare a local
            // Intent named i without a clash.
            case R.id.rl_yh: {
                Intent i = new Intent(getActivity(), WebViewActivity.class);
                // Both web rows send the same three extras and differ only in URL and title.
                i.putExtra("type", 1);
                i.putExtra("url", agreeUrl);
                i.putExtra("title", "服务政策");
                startActivity(i);
                break;
            }
            case R.id.rl_ys: {
                Intent i = new Intent(getActivity(), WebViewActivity.class);
                i.putExtra("type", 1);
                i.putExtra("url", ruleUrl);
                i.putExtra("title", "隐私协议");
                startActivity(i);
                break;
            }

        }
    }
}
