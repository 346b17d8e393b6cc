/*
 * Shows one album's pictures in a three-column grid, read from a folder named .nomedia inside that
 * album's directory under privateAlbum on external storage. From here the user can import, delete,
 * share, move and pick a cover for pictures. Deleting, moving, importing and setting a cover then
 * call loadAllPic, which rescans the folder, rewrites this album's entry at index pos in the JSON
 * album list kept in preferences, and broadcasts so other screens can refresh. Imports run on a
 * worker thread that decodes each picked image and saves it as PNG. The worker posts to mHandler,
 * which drives a progress dialog on the main thread and finally asks whether to delete the
 * originals.
 */
package com.bralerix.privatealbum.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralerix.privatealbum.BaseActivity;
import com.bralerix.privatealbum.R;
import com.bralerix.privatealbum.bean.AlbumBean;
import com.bralerix.privatealbum.util.FileUtil;
import com.bralerix.privatealbum.util.PreferenceHelper;
import com.bralerix.privatealbum.util.StatusBarCompat;
import com.bralerix.privatealbum.widget.AffirmDialog;
import com.bralerix.privatealbum.widget.AlbumListDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.beahugs.imagepicker.adapter.MyPicAdapter;
import org.beahugs.imagepicker.utils.ImageSelector;

public class PicActivity extends BaseActivity implements Serializable, View.OnClickListener {
    /**
     * Request code for the image picker started from iv_getin; onActivityResult matches it to run
     * the import.
     */
    public static final int REQUEST_CODE = 17;
    private RecyclerView rvImage;
    private MyPicAdapter mAdapter;
    /**
     * Image paths found by the last loadAllPic scan, in listFiles order. The same list goes to the
     * adapter and to ShowPicActivity, so a grid position indexes it directly.
     */
    private ArrayList<String> imagePathList;
    /**
     * Current selection as last reported by the adapter; null until the first report, and
     * dismissLayout does not clear it.
     */
    private ArrayList<String> selectPic;
    private String albumPath;
    private String albumName;
    /**
     * Set only when the selection has exactly one entry; tv_face stores it as the cover.
     */
    private String selectPath;
    private String getOutName;
    /**
     * Album names from the intent, shown by the move dialog; the chosen index gives the target
     * folder name.
     */
    private ArrayList<String> nameList;
    private String basePath;
    private TextView tvShare;
    private TextView tvDelete;
    private TextView tvCancel;
    private TextView tvFace;
    private TextView tvGetOut;
    private TextView tvName;
    private LinearLayout llEdit;
    /**
     * Paths returned by the picker. The import loop removes any it could not save, so confirming
     * deletes only originals that now have a copy in the album.
     */
    private ArrayList<String> images;
    private ProgressDialog dialog;
    /**
     * selects counts down the images still to process during an import, all is the total picked,
     * and pos is this album's index in the stored album list.
     */
    private int selects = 0;
    private int all;
    private int pos;
    private RelativeLayout rlNoPic;
    private RelativeLayout rlPicList;
    private AlbumBean albumBean;
    private RelativeLayout rlToast;
    private ImageView ivBack;
    private ImageView ivGetIn;
    /**
     * Request code passed to both share helpers; its result only leaves selection mode.
     */
    private static final int SHARE_RESULT = 0x669;
    /**
     * Created on the main thread, so messages posted by the import worker run here. What 0
     * advances the import countdown, 1 closes the dialog and asks about the originals, and any
     * other value hides the rl_toast overlay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // What 0 is posted once per picked image, saved or not, and selects counts down from
            // all. For example, with all = 5, after the first image selects = 4, write = 1, and
            // progress is 1 * 100 / 5 = 20.
            if (msg.what == 0){
                if (selects>0){
                    selects =selects -1;
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    // all is never below selects here, and selects was above zero before the
                    // decrement, so the division below never divides by zero.
                    int write = all - selects;
                    dialog.setProgress(write * 100 / all);
                    dialog.setMessage("剩余： "+selects +"张");
                    Log.e("yanwei"," 剩余 = "+selects);
                    // The dialog appears with the first progress message. If the picker returned
                    // no images, no what 0 is posted, so neither the dialog nor the confirm step
                    // appears.
                    if (!dialog.isShowing()){
                        dialog.show();
                    }

                    // The half-second delay leaves the full bar visible before what 1 closes it.
                    if (selects == 0){
                        mHandler.sendEmptyMessageDelayed(1,500);
                    }
                }
            }else if (msg.what == 1){
                if (dialog != null){
                    dialog.dismiss();
                }
                // Both choices end in loadAllPic, so the grid shows the imported pictures either
                // way.
                AffirmDialog affirmDialog = new AffirmDialog(mContext, R.style.ShareDialog);
                affirmDialog.setOnConfirmListener(new AffirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (images != null && images.size()>0){
                            for (String s : images) {
                                File file = new File(s);
                                FileUtil.deleteLocal(file);
                            }
                        }
                        loadAllPic();
                    }

                    @Override
                    public void onCancel() {
                        loadAllPic();
                    }
                });
                affirmDialog.show();
            }else {
                // Reached by the what 3 message that initView posts three seconds after start.
                rlToast.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Both storage permissions are requested together, but only the write permission is checked.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The request code that onRequestPermissionsResult answers to.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic);
        setStatusBarColor(R.id.tv_status_bar, Color.TRANSPARENT);
        StatusBarCompat.setStatusTextColor(true, mActivity);
        // The caller must supply albumBean, because its name builds every path below. pos must be
        // a valid index in the stored album list, or the later set calls throw.
        pos = getIntent().getIntExtra("pos",0);
        nameList = getIntent().getStringArrayListExtra("listName");
        albumBean = (AlbumBean) getIntent().getSerializableExtra("albumBean");
        albumName = albumBean.getAlbumName();
        basePath = Environment.getExternalStorageDirectory() + File.separator + "privateAlbum" + File.separator;
        // For an album "Trip", albumPath is <external>/privateAlbum/Trip/.nomedia. It is used as a
        // directory: listed on load, and created with mkdirs on import.
        albumPath = basePath + albumName +File.separator+".nomedia";
        initView();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivGetIn = findViewById(R.id.iv_getin);
        tvName = findViewById(R.id.tv_name);
        llEdit = findViewById(R.id.ll_edit);
        tvShare = findViewById(R.id.tv_share);
        tvDelete = findViewById(R.id.tv_delete);
        tvGetOut = findViewById(R.id.tv_getout);
        tvCancel = findViewById(R.id.tv_cancel);
        tvFace = findViewById(R.id.tv_face);
        rlToast = findViewById(R.id.rl_toast);
        tvShare.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvGetOut.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivGetIn.setOnClickListener(this);
        tvFace.setOnClickListener(this);
        tvName.setText(albumName);
        rlNoPic = findViewById(R.id.rl_no_pic);
        rlPicList = findViewById(R.id.rl_pic_list);
        rvImage = findViewById(R.id.rv_image);
        // Three columns per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        rvImage.setLayoutManager(manager);
        mAdapter = new MyPicAdapter(this);
        rvImage.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MyPicAdapter.OnItemClickListener() {
            // Opens the viewer at the tapped index within imagePathList.
            @Override
            public void OnItemClick(int pos) {
                Log.e("yanwei","pos = "+pos);
                Intent intent = new Intent(PicActivity.this, ShowPicActivity.class);
                intent.putStringArrayListExtra("imgList",imagePathList);
                intent.putExtra("pos",pos);
                startActivity(intent);
            }

            @Override
            public void OnItemLongClick(int pos) {
                mAdapter.showSelect(true);
                mAdapter.notifyDataSetChanged();
                llEdit.setVisibility(View.VISIBLE);
                verifyStoragePermissions(PicActivity.this);
            }

            @Override
            public void selectPic(ArrayList<String> selectList) {
                selectPic = selectList;
                if (selectPic.size()==1){
                    selectPath = selectPic.get(0);
                    tvFace.setVisibility(View.VISIBLE);
                }else {
                    tvFace.setVisibility(View.GONE);
                }
            }
        });
        // 有权限   加载所有图片
        verifyStoragePermissions(PicActivity.this);
        // Any what other than 0 or 1 hides the toast overlay, so this hides it after three
        // seconds.
        mHandler.sendEmptyMessageDelayed(3,3000);
    }
    /**
     * Rebuilds the list from the album folder, rewrites this album's entry (count and cover) in
     * the stored list, then broadcasts so other screens can refresh. listFiles returns null when
     * the folder is missing or cannot be listed; that case and a folder with no pictures both fall
     * to setNoData.
     */
    private void loadAllPic() {
        // A fresh list on every call. setNoData reads its size, which is 0 on every path that
        // reaches it.
        imagePathList = new ArrayList<>();
        File folder = new File(albumPath);
        File[] files = folder.listFiles();
        if (files != null) {
            if (files.length > 0) {
                rlPicList.setVisibility(View.VISIBLE);
                rlNoPic.setVisibility(View.GONE);

                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    // Only files that pass checkIsImageFile are listed and counted; other files in
                    // the folder are ignored.
                    if (FileUtil.checkIsImageFile(file.getPath())){
                        imagePathList.add(file.getPath());
                    }
                }
                // A folder that holds only non-image files counts as empty.
                if (imagePathList.isEmpty()){
                    setNoData();
                    return;
                }
                String albumData =PreferenceHelper.get(mContext,"Album_data","album_list","");
                Gson gson = new Gson();
                // The stored list is parsed anew here, and the entry at pos is replaced below with
                // the updated count and cover.
                List<AlbumBean> listAlbum = gson.fromJson(albumData, new TypeToken<List<AlbumBean>>() {}.getType());
                albumBean.setPicNum(imagePathList.size());
                // A cover chosen with tv_face wins while the album still holds it. Otherwise the
                // first listed image becomes the cover.
                String path = PreferenceHelper.get(mContext,"Album_data","PIC_FACE"+albumName,"");

                if (!TextUtils.isEmpty(path) && imagePathList.contains(path)){
                    albumBean.setFacePic(path);
                }else {
                    albumBean.setFacePic(imagePathList.get(0));
                }
                albumBean.setAlbumName(albumName);
                listAlbum.set(pos,albumBean);
                String s1 =gson.toJson(listAlbum);
                PreferenceHelper.put(mContext,"Album_data","album_list",s1);
                // The broadcast action is this class's full name.
                sendBroadcast(new Intent("com.bralerix.privatealbum.activity.PicActivity"));
                mAdapter.refresh(imagePathList);
                mAdapter.notifyDataSetChanged();
            }else {
                setNoData();
            }
        }else {
            setNoData();
        }
    }

    /**
     * Writes an empty-album entry at pos, with a count of 0 and the default cover name
     * icon_default_pic.png, then swaps the grid for the no-picture view.
     */
    private void setNoData() {
        // Clears the saved cover, so the next scan that finds pictures falls back to the first
        // one.
        PreferenceHelper.put(mContext,"Album_data","PIC_FACE"+albumName,"");
        String albumData =PreferenceHelper.get(mContext,"Album_data","album_list","");
        Gson gson = new Gson();
        List<AlbumBean> listAlbum = gson.fromJson(albumData, new TypeToken<List<AlbumBean>>() {}.getType());
        AlbumBean bean = new AlbumBean();
        bean.setPicNum(imagePathList.size());
        bean.setFacePic("icon_default_pic.png");
        bean.setAlbumName(albumName);
        listAlbum.set(pos,bean);
        String s1 =gson.toJson(listAlbum);
        PreferenceHelper.put(mContext,"Album_data","album_list",s1);
        sendBroadcast(new Intent("com.bralerix.privatealbum.activity.PicActivity"));
        rlPicList.setVisibility(View.GONE);
        rlNoPic.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Handles every button in the header and the edit bar by view id.
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_getin:
                // Opens the picker for up to 99 images with cropping and no camera; the result
                // comes back to onActivityResult under REQUEST_CODE.
                ImageSelector.builder()
                        .useCamera(false) // 设置是否使用拍照
                        .setCrop(true)  // 设置是否使用图片剪切功能
                        .setSingle(false)  //设置是否单选  true为单选 false为多选
                        .setSelectImageOrVideo(true) // true 为图片 false 为视频
                        .setMaxSelectCount(99) // 图片的最大选择数量
                        .setFileType(0) // 图片文件类型
                        .start(this, REQUEST_CODE); // 打开相册
                break;
            case R.id.tv_cancel:
                dismissLayout();
                break;
            case R.id.tv_face:
                if (selectPic != null && selectPic.size() == 1){
                    // Saved under PIC_FACE plus the album name; loadAllPic uses it only while the
                    // folder still lists that path.
                    PreferenceHelper.put(mContext,"Album_data","PIC_FACE"+albumName,selectPath);
                    loadAllPic();
                    dismissLayout();
                    Toast.makeText(mContext,"封面设置成功",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_getout:
                // Selection mode is closed right after show, but selectPic keeps the selection, so
                // itemClick can still move it.
                AlbumListDialog dialog = new AlbumListDialog(mContext, R.style.ShareDialog,nameList);
                dialog.setOnEditListener(new AlbumListDialog.EditListener() {
                    @Override
                    public void itemClick(int pos) {
                        getOutName = nameList.get(pos);
                        dialog.dismiss();
                        if (selectPic != null){
                            for (String s : selectPic) {
                                String[] split = s.split("/");
                                // Keeps the file name and copies it into the target album's
                                // folder. For example, ".../A/.nomedia/x.png" moved to "B" lands
                                // at basePath + "B/.nomedia/x.png". The original is deleted only
                                // if the copy succeeded.
                                boolean copy = FileUtil.copyFile(mContext, s, basePath + getOutName + File.separator+".nomedia"+File.separator + split[split.length - 1]);
                                if (copy){
                                    File file = new File(s);
                                    FileUtil.deleteLocal(file);
                                }
                            }
                            dismissLayout();
                            loadAllPic();
                        }

                    }
                });
                dialog.show();
                dismissLayout();
                break;
            case R.id.tv_share:
                // API 24 and above use openAssignFolder7, which also receives the context; older
                // versions use openAssignFolder. Both use SHARE_RESULT.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    FileUtil.openAssignFolder7(this,mContext,selectPic,SHARE_RESULT);
                }else {
                    FileUtil.openAssignFolder(this,selectPic,SHARE_RESULT);
                }
                break;
            case R.id.tv_delete:
                if (selectPic != null){
                    for (String s : selectPic) {
                        File file = new File(s);
                        FileUtil.deleteLocal(file);
                    }
                }
                dismissLayout();
                loadAllPic();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && data != null){
            // The dialog is created on the main thread before the worker starts, so the handler
            // always finds it.
            dialog = new ProgressDialog(mContext);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //获取外部Activity返回的数据
                    images = data.getStringArrayListExtra("select_result");
                    File file = new File(albumPath);
                    if (!file.exists()){
                        // Creates the album's .nomedia folder and its parents the first time
                        // pictures are imported.
                        file.mkdirs();
                    }
                    // Both counters are set before the loop posts what 0, so the countdown starts
                    // from the full count.
                    selects = all = images.size();
                    // Iterates over a copy because the loop removes entries from images.
                    for (String s : new ArrayList<>(images)){
                        Bitmap bitmap =  getDiskBitmap(s);
                        String[] split = s.split("/");
                        // The last path segment becomes the file name. A picture that cannot be
                        // read or saved, or whose name the album already holds, leaves images, so
                        // confirming keeps its original.
                        String filename = split[split.length-1];
                        if (bitmap == null || !saveImgToDisk(filename,bitmap)){
                            images.remove(s);
                        }
                        // Posted for every image, saved or not, so the countdown always reaches
                        // zero.
                        mHandler.sendEmptyMessage(0);
                    }
                }
            }).start();
        }else if (requestCode == SHARE_RESULT){
            dismissLayout();
        }
    }

    /**
     * Leaves selection mode and hides the edit bar; selectPic is left as it was.
     */
    private void dismissLayout() {
        mAdapter.showSelect(false);
        mAdapter.notifyDataSetChanged();
        llEdit.setVisibility(View.GONE);
    }

    /**
     * 根据路径获取本地图片
     */
    public Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(pathString)) return null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                bitmap = BitmapFactory.decodeFile(pathString,options);
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG into the album folder. PNG is lossless, so the quality value 100 is
     * ignored. Returns false when the album already holds the name, whose file is left as it is,
     * or when the file cannot be written.
     */
    public boolean saveImgToDisk(String fileName, Bitmap mBitmap) {
        // The name check keeps an existing picture with the same file name from being overwritten.
        File file = new File(albumPath, fileName);
        if (file.exists()) return false;
        try {
            FileOutputStream out = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     *  检查是否有SD卡读写权限
     * @param activity
     */
    public void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        try {
            int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // If we don't have permission so prompt the user
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            }else {
                // 有权限   加载所有图片
                loadAllPic();
                ((SimpleItemAnimator)rvImage.getItemAnimator()).setSupportsChangeAnimations(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_EXTERNAL_STORAGE){
            loadAllPic();
            ((SimpleItemAnimator)rvImage.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }
    /**
     * 冒泡排序
     */
    public static void BubbleSort(int[] array) {
        for (int i = 0; i < array.length - 1; i++) {
            for (int j = array.length - 1; j > i; j--) {
                if (array[j] < array[j - 1]) {
                    int temp = array[j];
                    array[j] = array[j - 1];
                    array[j - 1] = temp;
                }
            }
        }
    }

    /**
     * Sorts a fixed sample and prints it; the repeated 51 stays as two entries.
     */
    public static void main(String[] args) {
        int[] array = {10, 2, 6, 1, 21, 61, 52, 25, 51, 23, 13, 50,20,11,17,51,31,90};
        BubbleSort(array);
        System.out.println(Arrays.toString(array));
    }
}
