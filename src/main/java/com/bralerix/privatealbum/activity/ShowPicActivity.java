/*
 * A full-screen, swipeable viewer for the image paths passed as "imgList", opening at the index
 * passed as "pos". Each page is a zoomable PhotoView that Glide loads when the pager creates it,
 * and the pager adapter adds and removes pages as the user swipes. On Android 9 and above, the
 * window extends into the display cutout along the short edges.
 */
package com.bralerix.privatealbum.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.bralerix.privatealbum.BaseActivity;
import com.bralerix.privatealbum.R;

import java.util.List;

import org.beahugs.imagepicker.utils.VersionUtils;
import org.beahugs.imagepicker.view.MyViewPager;

public class ShowPicActivity extends BaseActivity {
    private List<String> imagePathList;
    private int pos;
    private MyViewPager vpImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pic);
        //设置刘海屏全屏显示
        if (VersionUtils.isAndroidP()) { //判读版本是否在9.0以上
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // imgList must be present, because getCount reads its size.
        imagePathList = getIntent().getStringArrayListExtra("imgList");
        pos = getIntent().getIntExtra("pos", 0);
        initView();
    }

    private void initView() {
        vpImage = findViewById(R.id.vp_image);
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // Each page is keyed by its own view, since instantiateItem returns the view it
                // added.
                return view == o;
            }

            @Override
            public int getCount() {
                return imagePathList.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                PhotoView imageView = new PhotoView(container.getContext());
                Glide.with(container.getContext()).load(imagePathList.get(position)).into(imageView);

                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the page that instantiateItem added, so only pages near the current one
                // stay in the container.
                container.removeView((View) object);
            }
        };
        vpImage.setAdapter(mPagerAdapter);
        vpImage.setCurrentItem(pos);
    }
}
