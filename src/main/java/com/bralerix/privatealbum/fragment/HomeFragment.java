/*
 * Shows a two-page ViewPager with an album page and a video page, and keeps a SwitchView toggle in
 * step with the page on screen. onCreateView builds the page list before wiring the views, because
 * the adapter is constructed from that list. Tapping the switch moves the pager (checked goes to
 * page 1, unchecked to page 0). The pager's page-selected callback sets the switch back, so the
 * two controls agree whether the user swipes or taps.
 */
package com.bralerix.privatealbum.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bralerix.privatealbum.BaseFragment;
import com.bralerix.privatealbum.R;
import com.bralerix.privatealbum.adapter.TabFragmentPagerAdapter;
import com.bralerix.privatealbum.widget.SwitchView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

    /**
     * List order is the pager index: position 0 holds the album page and position 1 the video
     * page, and both the switch handler and onPageSelected rely on exactly these two positions.
     */
    private List<Fragment> mFragments;
    private AlbumFragment albumFragment;
    private VideoFragment videoFragment;
    private ViewPager myViewPager; // 声明一个ViewPager
    private TabFragmentPagerAdapter fragmentPagerAdapter;
    private SwitchView switchView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        setStatusBarColor(view, R.id.tv_status_bar, Color.TRANSPARENT);

        // initFragment has to run first, since initView passes mFragments to the adapter and a
        // null list would reach it otherwise.
        initFragment();
        initView(view);

        return view;
    }

    private void initFragment() {
        mFragments = new ArrayList<>();
        albumFragment = new AlbumFragment();
        videoFragment = new VideoFragment();

        mFragments.add(albumFragment);
        mFragments.add(videoFragment);
    }

    private void initView(View view) {
        myViewPager = view.findViewById(R.id.view_pager);
        myViewPager.setOnPageChangeListener(new MyPagerChangeListener());
        fragmentPagerAdapter = new TabFragmentPagerAdapter(getActivity().getSupportFragmentManager(), mFragments);
        myViewPager.setAdapter(fragmentPagerAdapter);

        myViewPager.setCurrentItem(0);

        switchView = view.findViewById(R.id.sv_switch);
        // The switch drives the pager: checked selects the video page at index 1, unchecked the
        // album page at index 0.
        switchView.setOnClickCheckedListener(new SwitchView.onClickCheckedListener() {
            @Override
            public void onClick(boolean isChecked) {
                if (isChecked) {
                    myViewPager.setCurrentItem(1);

                } else {
                    myViewPager.setCurrentItem(0);

                }
            }
        });
    }

    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Only page selection matters here, so scroll progress and scroll state changes are left
         * empty.
         */
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {

            // Mirrors a swipe onto the switch: selecting page 1 checks it, selecting page 0
            // unchecks it, and any other index leaves it unchanged.
            switch (i) {
                case 0:
                    switchView.setChecked(false);
                    break;
                case 1:
                    switchView.setChecked(true);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

}
