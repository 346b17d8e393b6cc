/*
 * Shows the user's albums in a two-column grid and lets them create, rename, delete and move the
 * pictures of an album. The album list is kept as JSON in preferences ("Album_data"/"album_list")
 * and mirrored by folders under albumPath. Each edit handler follows one order: re-read the stored
 * JSON into mList, change it, push it to the adapter, write it back, then rebuild nameList so its
 * indexes match mList. A broadcast receiver registered in onCreateView and removed in
 * onDestroyView repeats that reload when other screens change the list. Creating an album may
 * first pass through a reward-ad prompt.
 */
package com.bralerix.privatealbum.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralerix.privatealbum.BaseFragment;
import com.bralerix.privatealbum.R;
import com.bralerix.privatealbum.activity.PicActivity;
import com.bralerix.privatealbum.ad.ADManager;
import com.bralerix.privatealbum.adapter.PicAdapter;
import com.bralerix.privatealbum.bean.AlbumBean;
import com.bralerix.privatealbum.util.DateUtil;
import com.bralerix.privatealbum.util.FileUtil;
import com.bralerix.privatealbum.util.PreferenceHelper;
import com.bralerix.privatealbum.widget.AlbumListDialog;
import com.bralerix.privatealbum.widget.BottomDialog;
import com.bralerix.privatealbum.widget.CreateDialog;
import com.bralerix.privatealbum.widget.DeleteDialog;
import com.bralerix.privatealbum.widget.MarginDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends BaseFragment {

    /**
     * Log tag for the reward-ad callbacks in showAd.
     */
    public static final String TAG = "ADManager";
    private RecyclerView recyclerView;
    private FloatingActionButton fbAdd;
    private GridLayoutManager layoutManager;
    private List<AlbumBean> mList;
    private PicAdapter adapter;
    /**
     * Root folder for all albums; it ends with a separator, so an album folder is just albumPath +
     * albumName, and its pictures sit in a ".nomedia" subfolder.
     */
    private String albumPath = Environment.getExternalStorageDirectory() + File.separator + "privateAlbum" + File.separator;
    /**
     * Album names in the same order as mList, passed to PicActivity and to the move dialog, so a
     * position in one list names the album at the same position in the other.
     */
    private ArrayList<String> nameList;
    private CreateDialog dialog;

    /**
     * Set from the ADManager singleton each time showAd runs.
     */
    private ADManager manager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The receiver is registered before initView creates the adapter, but broadcasts are
        // delivered on the main thread, so onReceive cannot run before this method returns.
        View view = inflater.inflate(R.layout.fragment_album, container, false);
        IntentFilter filter = new IntentFilter();
        // Broadcasts with this action make mReceiver reload the stored album list.
        filter.addAction("com.bralerix.privatealbum.activity.PicActivity");
        getActivity().registerReceiver(mReceiver, filter);
        initView(view);
        return view;
    }

        /**
         * Wires the add button, sets up the grid, loads the stored album list or seeds it with two
         * default albums, then attaches the adapter and its tap and edit handlers.
         */
        private void initView(View view) {
        recyclerView = view.findViewById(R.id.rb_pic);
        fbAdd = view.findViewById(R.id.fb_add);
        fbAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 指定日期之后需先观看广告再创建相册
                if (System.currentTimeMillis()  > (DateUtil.commonChangeUnixDate("yyyy-MM-dd", "2021-08-06") * 1000L
                )) {
                    // The date helper's result is multiplied by 1000 to compare it with the
                    // millisecond clock; past that point the ad prompt opens first.
                    showDialog();
                } else {
                    showCreateDialog();
                }
            }
        });
        // Lets RecyclerView skip relayout of its own size when items change.
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new MarginDecoration(10));

        // An empty string comes back when nothing has been stored yet, which selects the seeding
        // branch below.
        String albumJson = PreferenceHelper.get(mContext, "Album_data", "album_list", "");
        if (TextUtils.isEmpty(albumJson)) { // 没有数据的时候添加两个默认相册
            mList = new ArrayList<>();
            AlbumBean myAlbum = new AlbumBean();
            myAlbum.setAlbumName("默认相册");
            myAlbum.setFacePic("icon_default_pic.png");
            myAlbum.setPicNum(0);
            mList.add(myAlbum);

            AlbumBean myAlbum1= new AlbumBean();
            myAlbum1.setAlbumName("默认相册1");
            myAlbum1.setFacePic("icon_default_pic.png");
            myAlbum1.setPicNum(0);
            mList.add(myAlbum1);

            // The seeded defaults are saved at once because every edit handler re-reads
            // preferences rather than mList, so they must find these two entries.
            Gson gson = new Gson();
            String json = gson.toJson(mList);
            PreferenceHelper.put(mContext, "Album_data", "album_list", json);
        } else {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the List<AlbumBean> element type that generic
            // erasure would drop, so Gson builds AlbumBean objects instead of maps.
            mList = gson.fromJson(albumJson, new TypeToken<List<AlbumBean>>() {
            }.getType());
        }
        // nameList has to be filled before the tap handler below passes it to PicActivity.
        nameList = new ArrayList<>();
        reloadNameList();
        // The adapter starts with the same list object as mList; handlers that replace mList hand
        // the new list over with setData.
        adapter = new PicAdapter(mContext, mList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new PicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // For a tap on the second tile, PicActivity receives pos 1, every album name, and
                // the bean at mList index 1.
                Intent intent = new Intent(getActivity(), PicActivity.class);
                AlbumBean albumBean = mList.get(pos);
                intent.putStringArrayListExtra("listName", nameList);
                intent.putExtra("pos", pos);
                intent.putExtra("albumBean", albumBean);
                startActivity(intent);
            }

            @Override
            public void onItemEditClick(View view, final int pos) {
                Log.e("yanwei", " pos  = " + pos);
                // Bottom sheet with three actions: rename, delete, and getin, which moves this
                // album's pictures into another album.
                final BottomDialog bottomDialog = new BottomDialog(mContext,
                        R.style.ShareDialog);
                bottomDialog.setOnEditListener(new BottomDialog.EditListener() {
                    @Override
                    public void rename() {
                        bottomDialog.dismiss();
                        final CreateDialog createDialog = new CreateDialog(mContext, R.style.ShareDialog);
                        createDialog.setName("重命名");
                        createDialog.setOnConfirmListener(new CreateDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(String name) {
                                if (TextUtils.isEmpty(name)) {
                                    Toast.makeText(mContext, "请输入相册名称", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The edit is applied to the list read back from preferences,
                                    // and pos indexes that list, so it relies on the stored order
                                    // matching the grid order.
                                    String albumJson = PreferenceHelper.get(mContext, "Album_data", "album_list", "");
                                    Gson gson = new Gson();
                                    mList = gson.fromJson(albumJson, new TypeToken<List<AlbumBean>>() {
                                    }.getType());
                                    AlbumBean album = mList.get(pos);
                                    // For an album "Trip" renamed to "Travel", the folder
                                    // albumPath + "Trip" is renamed to albumPath + "Travel" before
                                    // the bean changes.
                                    String oldPath = albumPath + album.getAlbumName();
                                    String newPath = albumPath + name;
                                    FileUtil.renameFile(oldPath, newPath);

                                    album.setAlbumName(name);
                                    // Only an empty cover string is replaced with the default
                                    // image name; a null cover stays null because "".equals(null)
                                    // is false.
                                    if ("".equals(album.getFacePic())) {
                                        album.setFacePic("icon_default_pic.png");
                                    }
                                    mList.set(pos, album);

                                    // Adapter first, then the saved JSON, then nameList, so the
                                    // grid, storage and name list all show the new name.
                                    adapter.setData(mList);
                                    adapter.notifyDataSetChanged();
                                    String json = gson.toJson(mList);
                                    PreferenceHelper.put(mContext, "Album_data", "album_list", json);
                                    reloadNameList();
                                }
                            }
                        });
                        createDialog.show();
                    }

                    @Override
                    public void delete() {
                        bottomDialog.dismiss();


                        final DeleteDialog deleteDialog = new DeleteDialog(mContext, R.style.ShareDialog);
                        deleteDialog.setOnDeleteListener(new DeleteDialog.DeleteListener() {
                            @Override
                            public void onDelete() {

                                // Re-reads the stored list so the deletion works on the saved
                                // state rather than on a possibly stale mList.
                                String albumJson = PreferenceHelper.get(mContext, "Album_data", "album_list", "");
                                Gson gson = new Gson();
                                mList = gson.fromJson(albumJson, new TypeToken<List<AlbumBean>>() {
                                }.getType());
                                AlbumBean albumBean1 = mList.get(pos);
                                // Removes the album's folder, picked by its name, through
                                // FileUtil.deleteLocal.
                                FileUtil.deleteLocal(new File(albumPath + albumBean1.getAlbumName()));

                                // Removal, adapter update, save and name rebuild run only while
                                // pos is inside the re-read list.
                                if (pos < mList.size()) {
                                    mList.remove(pos);
                                    adapter.setData(mList);
                                    adapter.notifyItemRemoved(pos);
                                    adapter.notifyDataSetChanged();

                                    String json = gson.toJson(mList);
                                    PreferenceHelper.put(mContext, "Album_data", "album_list", json);
                                    reloadNameList();
                                }

                            }
                        });
                        deleteDialog.show();

                    }

                    @Override
                    public void getin() {
                        bottomDialog.dismiss();

                        // The dialog lists nameList, so pos1 chosen there indexes nameList, while
                        // pos is still the album whose pictures are moved.
                        final AlbumListDialog albumListDialog = new AlbumListDialog(mContext, R.style.ShareDialog, nameList);
                        albumListDialog.setOnEditListener(new AlbumListDialog.EditListener() {
                            @Override
                            public void itemClick(int pos1) {
                                String inName = nameList.get(pos1);
                                AlbumBean album = mList.get(pos);
                                String outName = album.getAlbumName();
                                // Source folder of the move; with album "A" moved into "B" it is
                                // albumPath + "A/.nomedia".
                                String path = albumPath + outName + File.separator + ".nomedia";

                                // Image files found directly in the source folder.
                                ArrayList<String> list = loadAllPic(path);

                                albumListDialog.dismiss();
                                if (list != null) {
                                    for (String picPath : list) {
                                        // The last "/" segment is the file name, so
                                        // ".../A/.nomedia/x.jpg" is copied to albumPath +
                                        // "B/.nomedia/x.jpg".
                                        String[] split = picPath.split("/");
                                        boolean result = FileUtil.copyFile(mContext, picPath, albumPath + inName + File.separator + ".nomedia" + File.separator + split[split.length - 1]);
                                        // The original file is deleted only when the copy reports
                                        // success, so a failed copy leaves it in the source album.
                                        if (result) {
                                            FileUtil.deleteLocal(new File(picPath));
                                        }

                                    }
                                }
                            }
                        });
                        albumListDialog.show();
                    }
                });
                bottomDialog.show();

            }

        });
    }

    /**
     * Modal prompt that cannot be closed by tapping outside; tapping its look button closes it,
     * calls showAd, then opens the create dialog right after showAd returns, without waiting for
     * any ad callback.
     */
    private void showDialog() {
        final Dialog adDialog = new Dialog(mContext);
        adDialog.setContentView(R.layout.dialog_ad1);
        adDialog.setCanceledOnTouchOutside(false);
        TextView tvLook = adDialog.findViewById(R.id.tv_look);
        tvLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adDialog.dismiss();
                showAd();
                showCreateDialog();
            }
        });
        adDialog.show();
    }


    /**
     * Plays the reward video cached in the ADManager singleton if one is loaded; otherwise shows a
     * toast and asks the manager to load one.
     */
    private void showAd() {
        manager = ADManager.getInstance();
        // Showing needs both a held ad object and the manager's loaded flag.
        if (manager.mttRewardVideoAd != null && manager.mIsLoaded) {
            //在获取到广告后展示
            manager.mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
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
                    // After the ad closes, the manager is asked to load the next ad for a later
                    // tap.
                    manager.loadRewardVideoAd(getContext());

                }

                @Override
                public void onVideoComplete() {
                    Log.d(TAG, "Callback --> rewardVideoAd complete");
                    // Completion also requests a new ad load.
                    manager.loadRewardVideoAd(getContext());
                }

                @Override
                public void onVideoError() {
                    Log.e(TAG, "Callback --> rewardVideoAd error");
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                            " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                    Log.e(TAG, "Callback --> " + logString);
                }

                @Override
                public void onSkippedVideo() {
                    Log.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo");
                }

            });
            //展示广告，并传入广告展示的场景
            manager.mttRewardVideoAd.showRewardVideoAd(getActivity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // Clearing the reference sends the next call to the else branch until mttRewardVideoAd
            // is set again.
            manager.mttRewardVideoAd = null;
        } else {
            Toast.makeText(getContext(), "请先加载广告", Toast.LENGTH_SHORT).show();
            //请求广告
            manager.loadRewardVideoAd(getContext());
        }
    }

    /**
     * Reloads the album list from preferences, rebuilds nameList and refreshes the grid, so
     * changes saved by other screens under the same key appear here.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String albumJson = PreferenceHelper.get(mContext, "Album_data", "album_list", "");
            Gson gson = new Gson();
            mList = gson.fromJson(albumJson, new TypeToken<List<AlbumBean>>() {
            }.getType());
            reloadNameList();
            adapter.setData(mList);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; each created view registers once, so each
        // destroyed view must unregister once.
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * Refills nameList from mList in the same order, so index i names the album at mList index i.
     */
    private void reloadNameList() {
        // Cleared first so names of renamed or deleted albums do not remain.
        nameList.clear();
        for (AlbumBean albumBean : mList) {
            nameList.add(albumBean.getAlbumName());
        }
    }

    /**
     * Asks for a name; an empty name only shows a toast, while any other name makes a folder
     * albumPath + name, re-reads the stored list, appends a bean with the default cover and zero
     * pictures, then updates the grid, the saved JSON and nameList in that order.
     */
    private void showCreateDialog() {
        // The dialog field is replaced with a new dialog on each call.
        dialog = new CreateDialog(mContext, R.style.ShareDialog);
        dialog.setOnConfirmListener(new CreateDialog.ConfirmListener() {
            @Override
            public void onConfirm(String name) {
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(mContext, "请输入相册名称", Toast.LENGTH_SHORT).show();
                } else {
                    FileUtil.createFile(albumPath + name);
                    String albumJson = PreferenceHelper.get(mContext, "Album_data", "album_list", "");
                    Gson gson = new Gson();
                    mList = gson.fromJson(albumJson, new TypeToken<List<AlbumBean>>() {
                    }.getType());
                    AlbumBean myAlbum = new AlbumBean();
                    myAlbum.setAlbumName(name);
                    myAlbum.setFacePic("icon_default_pic.png");
                    myAlbum.setPicNum(0);
                    // With the two seeded albums stored, a new album "Trip" lands at index 2 and
                    // the saved list grows to three.
                    mList.add(myAlbum);

                    adapter.setData(mList);
                    adapter.notifyDataSetChanged();

                    String json = gson.toJson(mList);
                    PreferenceHelper.put(mContext, "Album_data", "album_list", json);

                    reloadNameList();

                }

            }
        });
        dialog.show();
    }

    /**
     * Returns the paths of the direct children of path that FileUtil.checkIsImageFile accepts; it
     * does not descend into subfolders.
     */
    private ArrayList<String> loadAllPic(String path) {
        ArrayList<String> list = new ArrayList<>();
        File file = new File(path);
        // listFiles gives null for a missing path or a non-folder, and the empty list is returned
        // then.
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                File file1 = files[i];
                String filePath = file1.getPath();
                if (FileUtil.checkIsImageFile(filePath)) {
                    list.add(file1.getPath());
                }
            }
        }
        return list;
    }



}
