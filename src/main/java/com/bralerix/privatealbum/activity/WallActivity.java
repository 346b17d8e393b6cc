/*
 * Shows one wallpaper full screen and offers to save it, set it as wallpaper or share it. A
 * background thread fetches the page at picPath with Jsoup and takes the img src under the class
 * arc_main_pic_img, and handler message 5 loads that URL with Glide. A long press opens PicDialog,
 * whose save, set and share actions call downLoadPic with type 1, 2 or 3. Each downloads
 * downLoadPath into the Album folder on external storage, then inserts the file into the media
 * store, sets it as wallpaper, or opens a share chooser. Setting after a fixed moment first goes
 * through a dialog and a rewarded video ad, and the download starts when the ad closes or
 * completes.
 */
package com.bralerix.privatealbum.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bralerix.privatealbum.BaseActivity;
import com.bralerix.privatealbum.R;
import com.bralerix.privatealbum.ad.ADManager;
import com.bralerix.privatealbum.util.DateUtil;
import com.bralerix.privatealbum.util.DownloadUtil;
import com.bralerix.privatealbum.widget.LoadingView;
import com.bralerix.privatealbum.widget.PicDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 壁纸内页
 */

public class WallActivity extends BaseActivity {

    /**
     * Request code passed with the storage permission request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Log tag used by the ad callbacks in showAd.
     */
    public static final String TAG = "ADManager";

    private LoadingView loadingView;
    private ImageView ivPic;
    private RelativeLayout rlShow;
    private String picPath;
    /**
     * Image URL found by getPicUrl; it stays null until the page fetch finishes, and all three
     * actions download from it.
     */
    private String downLoadPath;
    private String picName;
    private ADManager manager;
    public static final String MIME_TYPE_IMAGE = "image/jpeg";


    private Handler mHandler = new Handler() {


        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent 3 seconds after initView to hide the rl_show overlay.
                case 1:
                    rlShow.setVisibility(View.GONE);
                    break;
                case 2:
                    Toast.makeText(mContext, "已保存系统相册", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(WallActivity.this, "更改壁纸成功", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(WallActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    // msg.obj holds the image URL scraped by getPicUrl. The loading view shown in
                    // initView stays up until this arrives.
                    String path = (String) msg.obj;
                    // An empty URL only shows a toast; the load is still attempted and the loading
                    // view is still dismissed.
                    if (TextUtils.isEmpty(path)) {
                        Toast.makeText(mContext, "网络加载错误", Toast.LENGTH_SHORT).show();
                    }
                    Glide.with(mContext).load(path ).into(ivPic);
                    loadingView.dismiss();
                    break;
                default:
                    break;
            }

        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        // Lays the content out under a hidden status bar.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wall);
        initView();
        verifyStoragePermissions(this);
    }

    protected void initView() {
        rlShow = findViewById(R.id.rl_show);
        ivPic = findViewById(R.id.iv_pic);
        loadingView = new LoadingView(WallActivity.this, R.style.CustomDialog);
        loadingView.show();
        ivPic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final PicDialog bottomDialog = new PicDialog(mContext, R.style.ShareDialog);
                bottomDialog.setOnEditListener(new PicDialog.EditListener() {
                    @Override
                    public void save() {
                        bottomDialog.dismiss();
                        downLoadPic(1,picName,downLoadPath);
                    }

                    @Override
                    public void set() {
                        bottomDialog.dismiss();
                        verifyStoragePermissions(WallActivity.this);

                        long nowTime = System.currentTimeMillis();
                        // The parsed day is scaled by 1000 to compare with currentTimeMillis.
                        // After that moment, setting goes through the ad dialog; before it, the
                        // download starts directly.
                        long saveTime = DateUtil.commonChangeUnixDate("yyyy-MM-dd", "2021-08-06") *1000L;

                        if (nowTime > saveTime){
                            showDialog();
                        }else {
                           downLoadPic(2,picName,downLoadPath);
                        }


                    }

                    @Override
                    public void share() {
                        bottomDialog.dismiss();
                        downLoadPic(3,picName,downLoadPath);
                    }

                });
                bottomDialog.show();
                return true;
            }
        });
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Queues message 1, which hides the rl_show overlay after 3000 ms.
        mHandler.sendEmptyMessageDelayed(1,3 * 1000);
        picPath = getIntent().getStringExtra("picPath");
        picName = getIntent().getStringExtra("picName");
        // The page fetch blocks on the network, which Android forbids on the main thread, so it
        // runs here and hands the URL back as message 5.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String picUrl = getPicUrl(picPath);
                Message message = new Message();
                message.what = 5;
                message.obj = picUrl;
                mHandler.sendMessage(message);
            }
        }).start();



    }

    private void showDialog() {
        Dialog aDialog = new Dialog(mContext);
        aDialog.setContentView(R.layout.dialog_ad1);
        // Only the tv_look button closes this dialog, and it leads straight to the ad.
        aDialog.setCanceledOnTouchOutside(false);
        TextView tvLook = aDialog.findViewById(R.id.tv_look);
        tvLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
                showAd();
            }
        });
        aDialog.show();

    }

    private void showAd(){
        manager = ADManager.getInstance();

        // The ad is shown only when an ad object exists and the manager reports it loaded;
        // otherwise a toast asks the user to wait while loading restarts.
        if (manager.mttRewardVideoAd != null && manager.mIsLoaded) {
            //广告已加载，设置回调后展示
            manager.mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                // Per-listener flag, so each shown ad triggers at most one download.
                private boolean rewarded;

                @Override
                public void onAdShow() {
                    Log.d(TAG, "Callback --> rewardVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d(TAG, "Callback --> rewardVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d(TAG, "Callback --> rewardVideoAd close");
                    // Close or complete, whichever comes first, queues the next ad and starts the
                    // wallpaper download, once per ad. Error and skip events only log.
                    if (rewarded) return;
                    rewarded = true;
                    manager.loadRewardVideoAd(mContext);

                    downLoadPic(2,picName,downLoadPath);
                }

                @Override
                public void onVideoComplete() {
                    Log.d(TAG, "Callback --> rewardVideoAd complete");
                    if (rewarded) return;
                    rewarded = true;
                    manager.loadRewardVideoAd(mContext);

                    downLoadPic(2,picName,downLoadPath);
                }

                @Override
                public void onVideoError() {
                    Log.e(TAG, "Callback --> rewardVideoAd error");
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    String msg = "verify:" + rewardVerify + " amount:" + rewardAmount +
                            " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                    Log.e(TAG, "Callback --> " + msg );
                }

                @Override
                public void onSkippedVideo() {
                    Log.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo");
                }
            });

            //展示激励视频广告
            manager.mttRewardVideoAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // Clears the shown ad so a later showAd takes the reload branch until the manager
            // stores a new ad.
            manager.mttRewardVideoAd = null;
        } else {
            Toast.makeText(mContext, "请先加载广告", Toast.LENGTH_SHORT).show();
            //广告未就绪，重新加载
            manager.loadRewardVideoAd(mContext);
        }
    }





    private void downLoadPic(int type,String name,String url) {
        // Downloads to <external storage>/Album/<name>.jpg; the type 2 and type 3 branches rebuild
        // this same path to find the file.
        String path = Environment.getExternalStorageDirectory() + File.separator + "Album";
        DownloadUtil.get().download(url,path , name + ".jpg", new DownloadUtil.OnDownloadListener() {

            @Override
            public void onDownloadSuccess(File file) {
                Log.e("yanwei", "onDownloadSuccess");
                if (type == 1){
                    try {
                        // Adds a copy to the system gallery; a FileNotFoundException is only
                        // printed, and message 2 is still sent.
                        MediaStore.Images.Media.insertImage(mContext.getContentResolver(),file.getAbsolutePath(), name + ".jpg", null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Asks the media scanner to index the downloaded file so it shows up in
                    // gallery apps.
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    mHandler.sendEmptyMessage(2);
                }else if (type == 2){
                    WallpaperManager wpm = WallpaperManager.getInstance(WallActivity.this);
                    try {
                        // Decodes the downloaded file and installs it as wallpaper; message 3
                        // reports success, while an IOException sends message 4.
                        wpm.setBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + File.separator + "Album" + File.separator + name + ".jpg"));
                        mHandler.sendEmptyMessage(3);
                    } catch (IOException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(4);
                    }



                }else{
                    // Type 3, or any other value, opens the share chooser for the downloaded file.
                    sharePic(mContext,Environment.getExternalStorageDirectory() + File.separator + "Album" + File.separator + name + ".jpg");
                }



            }

            @Override
            public void onDownloading(int progress) {
                // Progress is only logged, not shown to the user.
                Log.e("yanwei", "onDownloading");
            }

            @Override
            public void onDownloadFailed(Exception e) {
                // Failures are only logged; the user gets no toast for a failed download.
                Log.e("yanwei", "onDownloadFailed = " + e.getMessage());

            }
        });
    }


    /**
     * @param toSharePath 本地文件路径
     */
    public static int sharePic(Context context, String toSharePath) {
        File file = new File(toSharePath);
        // The result is 0 whether or not the file exists, so callers cannot tell whether sharing
        // started.
        if (!file.exists()) {
            return 0;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri shareFileUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", file);
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }

        shareIntent.setType(MIME_TYPE_IMAGE);
        Intent destIntent = Intent.createChooser(shareIntent,context.getString(R.string.app_name));
        // The chooser is started only if some activity can handle image/jpeg sends.
        if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(destIntent);
        }
        return 0;
    }

    private String getPicUrl(String url) {
        Document document = null;
        try {
            // A failed fetch only prints the exception and leaves document null.
            document = Jsoup.connect(url).get();
        } catch (IOException e) {
            e.printStackTrace();

        }

        if (!TextUtils.isEmpty(url) ){
            if (document != null) {
                // Elements.attr returns the src of the first matched img that has one, or an empty
                // string if none matches.
                downLoadPath =  document.getElementsByClass("arc_main_pic_img").select("img").attr("src");
                Log.e("yanwei", "playPath = " + downLoadPath);
            }

        }

        // Returns the field, so after a failed fetch this is whatever value downLoadPath already
        // held, null at first.
        return downLoadPath;

    }


    public void verifyStoragePermissions(Activity activity) {
        try {
            //检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            // Without write permission, the system dialog asks for both entries of
            // PERMISSIONS_STORAGE at once.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Read and write are requested together; the write check above decides whether the request is
     * made.
     */
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
}
