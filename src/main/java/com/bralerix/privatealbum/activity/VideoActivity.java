/*
 * Shows the videos stored in one album's hidden folder as a grid, imports picked videos by copying
 * them in on a background thread, and deletes chosen ones. onCreate builds the folder path from
 * the album bean and index passed in the intent. loadAllVideo lists that folder, and through
 * saveCount it writes the video count back into the saved album list at that index and broadcasts
 * so the home page refreshes. onActivityResult copies each picked file through saveVideo, which
 * posts message 0 per file. The handler counts selects down, updates a progress dialog, and at
 * zero queues message 1, which asks whether to delete the originals and then reloads.
 */
package com.bralerix.privatealbum.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralerix.privatealbum.BaseActivity;
import com.bralerix.privatealbum.R;
import com.bralerix.privatealbum.bean.VideoBean;
import com.bralerix.privatealbum.util.FileUtil;
import com.bralerix.privatealbum.util.PreferenceHelper;
import com.bralerix.privatealbum.util.StatusBarCompat;
import com.bralerix.privatealbum.widget.AffirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.beahugs.imagepicker.VideoPlayActivity;
import org.beahugs.imagepicker.adapter.MyVideoAdapter;
import org.beahugs.imagepicker.utils.ImageSelector;

/**
 * 视频内页面
 */

public class VideoActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Passed to the picker in onClick and checked in onActivityResult to recognise its result.
     */
    public static final int REQUEST_CODE = 17;

    private String videoPath;
    private RecyclerView rvImage;
    private MyVideoAdapter mAdapter;
    private RelativeLayout rlNoVideo;
    private RelativeLayout rlVideoList;
    private ImageView ivBack;
    private ImageView ivGetIn;
    private ArrayList<String> selectVideo;
    private TextView tvName;
    private String basePath;
    private VideoBean bean;
    /**
     * Index of this album in the saved video_list; saveCount replaces the entry at this index.
     */
    private int pos;
    private ImageView ivDelete;
    private ArrayList<String> videoPathList;
    /**
     * The picked source paths of the current import, less those whose copy failed.
     */
    private ArrayList<String> importList;
    private ProgressDialog dialog;
    /**
     * Number of files picked in the current import; the divisor for the progress percentage.
     */
    private int all;
    /**
     * Files still waiting to report; it starts at all and is decremented once per message 0.
     */
    private int selects =0;

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                if (selects > 0){
                    selects = selects -1;
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    // Percentage done. For example, with all = 4 the first message drops selects
                    // to 3, giving (4 - 3) * 100 / 4 = 25.
                    int baifen = (  all - selects) * 100 / all;
                    dialog.setProgress(baifen);
                    dialog.setMessage("剩余： " + selects);
                    Log.e("yanwei", " 剩余 = " + selects);
                    if (!dialog.isShowing()){
                        dialog.show();
                    }

                    if (selects == 0){
                        // The last file has reported, so message 1 follows after 500 ms to close
                        // the progress dialog and ask about the originals.
                        mHandler.sendEmptyMessageDelayed(1,500);
                    }

                }

            }else {
                if (dialog != null){
                    dialog.dismiss();
                }
                AffirmDialog affirmDialog = new AffirmDialog(mContext, R.style.ShareDialog);
                affirmDialog.setOnConfirmListener(new AffirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // importList holds the picked source paths that were copied. Confirming
                        // deletes those originals before the list is rebuilt from the album folder.
                        if (importList != null && importList.size()> 0){
                            for (String path: importList){
                                FileUtil.deleteLocal(new File(path));
                            }

                        }
                        loadAllVideo();
                    }

                    @Override
                    public void onCancel() {
                        loadAllVideo();
                    }
                });
                affirmDialog.show();
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        setStatusBarColor(R.id.tv_status_bar, Color.TRANSPARENT);
        StatusBarCompat.setStatusTextColor(true, mActivity);

        basePath = Environment.getExternalStorageDirectory() + File.separator
                        + "privateVideo" + File.separator;
        bean = (VideoBean) getIntent().getSerializableExtra("videoBean");
        pos = getIntent().getIntExtra("pos", 0);
        String albumName = bean.getAlbumName();
        // The videos live in a subfolder named .nomedia. For example, album "Trip" gives <external
        // storage>/privateVideo/Trip/.nomedia/.
        videoPath = basePath + albumName + File.separator
                        +".nomedia" + File.separator;
        initView();
    }



    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivGetIn = findViewById(R.id.iv_getin);
        ivDelete = findViewById(R.id.iv_delete);
        tvName = findViewById(R.id.tv_name);
        ivBack.setOnClickListener(this);
        ivGetIn.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        rlNoVideo = findViewById(R.id.rl_no_pic);
        rlVideoList = findViewById(R.id.rl_pic_list);
        rvImage = findViewById(R.id.rv_image);
        // Three columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rvImage.setLayoutManager(gridLayoutManager);
        mAdapter = new MyVideoAdapter(this);
        mAdapter.setOnItemClickListener(new MyVideoAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int pos) {
                // pos indexes videoPathList, the same list handed to the adapter in loadAllVideo,
                // so both stay in the same order.
                String path = videoPathList.get(pos);
                Intent intent = new Intent(VideoActivity.this, VideoPlayActivity.class);
                intent.putExtra("videoUrl",path);
                startActivity(intent);
            }

            @Override
            public void OnItemLongClick(int pos) {
                // A long press enters selection mode and shows the delete icon that onClick
                // handles.
                ivDelete.setVisibility(View.VISIBLE);
                mAdapter.showSelect(true);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void selectPic(ArrayList<String> selectPicList) {
                // The adapter reports the current selection here; iv_delete deletes exactly these
                // paths.
                selectVideo = selectPicList ;
            }
        });
        rvImage.setAdapter(mAdapter);
        loadAllVideo();

    }


    private void loadAllVideo(){
        // A fresh list on every load, so deleted or newly copied files are reflected.
        videoPathList = new ArrayList<>();
        File folder =new File(videoPath);
        File[] files = folder.listFiles();

        // listFiles returns null when the folder does not exist yet, and that case shows the empty
        // view. An empty or missing folder stores a count of 0 through setNoData.
        if (files != null){
            if (files.length > 0){
                rlVideoList.setVisibility(View.VISIBLE);
                rlNoVideo.setVisibility(View.GONE);
                // The grid follows the order listFiles returns, which the platform does not sort.
                for (int i=0;i<files.length;i++) {//遍历
                    File item = files[i];
                    videoPathList.add(item.getPath()) ;
                }
                saveCount(videoPathList.size());
                mAdapter.refresh(videoPathList);
                mAdapter.notifyDataSetChanged();

            }else {
                setNoData();
            }
        }else {
            setNoData();
        }

    }

    private void setNoData() {
        rlVideoList.setVisibility(View.GONE);
        rlNoVideo.setVisibility(View.VISIBLE);
        // An empty album stores a count of 0 and tells the home page, as loadAllVideo does.
        saveCount(0);
    }

    /**
     * Stores count in the album entry at pos of the saved video_list and tells the home page.
     */
    private void saveCount(int count) {
        String album = PreferenceHelper.get(mContext, "Album_data", "video_list", "");
        Gson gson = new Gson();
        // Parses the saved album list so that only the entry at pos changes before it is written
        // back.
        List<VideoBean> videoBeanList = gson.fromJson(album, new TypeToken<List<VideoBean>>() {
        }.getType());
        bean.setPicNum(count);
        videoBeanList.set(pos, bean);
        String s = gson.toJson(videoBeanList);
        PreferenceHelper.put(mContext, "Album_data", "video_list", s);
        //通知首页刷新
        Intent intent = new Intent("com.bralerix.privatealbum.activity.VideoActivity");
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_getin:
                // Opens the picker for multi-select of up to 99 items without camera or crop; the
                // chosen paths come back in onActivityResult under REQUEST_CODE.
                ImageSelector.builder()
                        .useCamera(false) // 设置是否使用拍照
                        .setCrop(false)  // 设置是否使用图片剪切功能
                        .setSingle(false)  //设置是否单选
                        .setSelectImageOrVideo(false)
                        .setMaxSelectCount(99) // 最大选择数量
                        .setFileType(0) // 读取的文件类型
                        .start(this, REQUEST_CODE); // 打开相册
                break;
            case R.id.iv_delete:
                // Stays null until the adapter reports a selection. Deleting leaves selection mode
                // and reloads, which also stores the new count.
                if (selectVideo != null){
                    for (String path : selectVideo){
                        FileUtil.deleteLocal(new File(path));
                    }
                    ivDelete.setVisibility(View.GONE);
                    mAdapter.showSelect(false);
                    loadAllVideo();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for this request code that carries data starts an import; resultCode is not
        // checked.
        if (requestCode == REQUEST_CODE && data != null){
            // Created on the main thread before the worker starts; the handler sets its style and
            // shows it on the first message.
            dialog = new ProgressDialog(mContext);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    importList = data.getStringArrayListExtra("select_result");
                    all = importList.size();
                    selects = all;
                    File folder = new File(videoPath);
                    // Creates the album's .nomedia folder on first import so the copies have a
                    // destination.
                    if (!folder.exists()){
                        folder.mkdirs();
                    }
                    // Iterates a copy because saveVideo removes failed paths from importList, and
                    // removing from the list being iterated would throw
                    // ConcurrentModificationException.
                    for (String path : new ArrayList<>(importList)){
                        saveVideo(path);
                    }
                }
            }).start();

        }

    }

    private void saveVideo(String videoSrc) {
        // The destination keeps the source's last path segment. For example, /sdcard/DCIM/a.mp4
        // becomes videoPath + "a.mp4". A failed copy, such as a name the album already holds,
        // leaves importList, so confirming keeps that original.
        String[] split = videoSrc.split("/");
        if (!FileUtil.copyFile(mContext, videoSrc, videoPath + split[split.length - 1])){
            importList.remove(videoSrc);
        }
        // Sent whether or not the copy succeeded, so the countdown in the handler always reaches
        // zero.
        mHandler.sendEmptyMessage(0);

    }
}
