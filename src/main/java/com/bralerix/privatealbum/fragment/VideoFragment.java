/*
 * Shows the user's video albums as a two-column grid. The albums are a JSON list of VideoBean
 * stored in preferences under "Album_data"/"video_list", and each album has a folder named after
 * it under albumPath. Every create, rename and delete handler reloads that JSON, changes the list
 * and the folder, passes the list to the adapter and writes the JSON back, so the stored string,
 * not mList, is what the code treats as current. The add button either opens the name dialog at
 * once or first offers a reward video ad through ADManager, depending on the current time. A
 * broadcast receiver, registered for the view's lifetime, reloads the list when a matching
 * broadcast arrives.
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
import com.bralerix.privatealbum.activity.VideoActivity;
import com.bralerix.privatealbum.ad.ADManager;
import com.bralerix.privatealbum.adapter.VideoAdapter;
import com.bralerix.privatealbum.bean.VideoBean;
import com.bralerix.privatealbum.util.DateUtil;
import com.bralerix.privatealbum.util.FileUtil;
import com.bralerix.privatealbum.util.PreferenceHelper;
import com.bralerix.privatealbum.widget.BottomDialog;
import com.bralerix.privatealbum.widget.CreateDialog;
import com.bralerix.privatealbum.widget.DeleteDialog;
import com.bralerix.privatealbum.widget.MarginDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment {

    private FloatingActionButton fbAdd;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    /**
     * Replaced by a new list object on each reload from JSON, so every reload must be followed by
     * adapter.setData to keep the grid pointing at it.
     */
    private List<VideoBean> mList;
    private GridLayoutManager layoutManager;
    /**
     * External storage root plus privateVideo, ending in a separator so an album name can be
     * appended directly; album folders are created, renamed and deleted by that name.
     */
    private String albumPath = Environment.getExternalStorageDirectory() + File.separator + "privateVideo" + File.separator;
    /**
     * Holds the most recent create dialog; each showCreateDialog call replaces it.
     */
    private CreateDialog dialog;
    /**
     * Set to the ADManager singleton on each showAd call; the ad callbacks use it to start the
     * next load.
     */
    private ADManager manager;

    public static final String TAG = "ADManager";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewgroup = inflater.inflate(R.layout.fragment_video, container, false);
        initView(viewgroup);
        // A sender must broadcast this exact action string for onReceive to run.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bralerix.privatealbum.activity.VideoActivity");
        // Registered on the host activity, so onDestroyView must unregister from the same
        // activity. Registration comes after initView because onReceive uses the adapter that
        // initView creates.
        getActivity().registerReceiver(mReceiver, intentFilter);
        return viewgroup;
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.rb_video);
        fbAdd = view.findViewById(R.id.fb_add);
        fbAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long unnowTime = System.currentTimeMillis();   //当前时间 毫秒
                // The fixed date is converted by DateUtil and multiplied by 1000L so it can be
                // compared with currentTimeMillis; the long literal keeps the product in long
                // arithmetic.
                long ua = DateUtil.commonChangeUnixDate("yyyy-MM-dd", "2021-08-06") * 1000L;  //转化指定时间 毫秒
                // Any click after the cutoff goes through the ad prompt first; at or before it,
                // the name dialog opens at once.
                if (unnowTime > ua) {
                    //需观看视频
                    showDialog();
                } else {
                    //免费
                    showCreateDialog();
                }
            }
        });
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new MarginDecoration(10));

        // An empty string, whether the key is absent or stored empty, counts as a first run: two
        // default albums with zero items are seeded and saved, so later reads find JSON.
        String mdata = PreferenceHelper.get(mContext, "Album_data", "video_list", "");
        if (TextUtils.isEmpty(mdata)) {
            mList = new ArrayList<>();
            VideoBean video = new VideoBean();
            video.setAlbumName("默认视频");
            video.setFacePic("icon_default_video.png");
            video.setPicNum(0);
            mList.add(video);

            VideoBean video1 = new VideoBean();
            video1.setAlbumName("默认视频1");
            video1.setFacePic("icon_default_video.png");
            video1.setPicNum(0);
            mList.add(video1);

            Gson gson = new Gson();
            String json = gson.toJson(mList);
            PreferenceHelper.put(mContext, "Album_data", "video_list", json);
        } else {
            Gson gson = new Gson();
            // The TypeToken carries the generic element type to Gson; without it the elements
            // would not come back as VideoBean.
            mList = gson.fromJson(mdata, new TypeToken<List<VideoBean>>() {
            }.getType());
        }
        // The adapter starts with the same list object that mList holds; later reloads swap in a
        // new list through setData.
        adapter = new VideoAdapter(mContext, mList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Intent intent = new Intent(getActivity(), VideoActivity.class);
                // The receiving activity gets both the grid position and the bean at that
                // position.
                intent.putExtra("pos", pos);
                intent.putExtra("videoBean", mList.get(pos));
                startActivity(intent);
            }

            @Override
            public void onItemEditClick(View view, final int position) {
                Log.e("yanwei", " pos  = " + position);
                final BottomDialog bottomDialog = new BottomDialog(mContext, R.style.ShareDialog);
                bottomDialog.setType(true);
                bottomDialog.setOnEditListener(new BottomDialog.EditListener() {
                    @Override
                    public void rename() {
                        bottomDialog.dismiss();
                        CreateDialog createDialog = new CreateDialog(mContext, R.style.ShareDialog);
                        createDialog.setName("重命名");
                        createDialog.setOnConfirmListener(new CreateDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(String albumName) {
                                if (TextUtils.isEmpty(albumName)) {
                                    Toast.makeText(mContext, "请输入视频名称", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Works on a fresh copy of the stored list rather than on
                                    // mList, then edits the entry at the position the grid
                                    // reported. For example, renaming position 1 from A to B
                                    // renames folder albumPath+A to albumPath+B and sets that
                                    // entry's name to B.
                                    String mdata = PreferenceHelper.get(mContext, "Album_data", "video_list", "");
                                    Gson gson = new Gson();
                                    mList = gson.fromJson(mdata, new TypeToken<List<VideoBean>>() {
                                    }.getType());
                                    VideoBean video = mList.get(position);
                                    FileUtil.renameFile(albumPath + video.getAlbumName(), albumPath + albumName);
                                    video.setAlbumName(albumName);
                                    // Only an empty cover is reset to the default icon; a null
                                    // cover stays null, because equals on the literal returns
                                    // false for null.
                                    if ("".equals(video.getFacePic())) {
                                        video.setFacePic("icon_default_video.png");
                                    }
                                    // The bean was changed in place, so this set stores the same
                                    // object again; the list is then pushed to the adapter and
                                    // saved as JSON.
                                    mList.set(position, video);
                                    adapter.setData(mList);
                                    adapter.notifyDataSetChanged();
                                    String json = gson.toJson(mList);
                                    PreferenceHelper.put(mContext, "Album_data", "video_list", json);
                                }
                            }
                        });
                        createDialog.show();
                    }

                    @Override
                    public void delete() {
                        bottomDialog.dismiss();
                        DeleteDialog deleteDialog = new DeleteDialog(mContext, R.style.ShareDialog);
                        deleteDialog.setOnDeleteListener(new DeleteDialog.DeleteListener() {
                            @Override
                            public void onDelete() {
                                // As with rename, the stored list is reloaded before the entry at
                                // the reported position is used.
                                String mdata = PreferenceHelper.get(mContext, "Album_data", "video_list", "");
                                Gson gson = new Gson();
                                mList = gson.fromJson(mdata, new TypeToken<List<VideoBean>>() {
                                }.getType());
                                FileUtil.deleteLocal(new File(albumPath + mList.get(position).getAlbumName()));
                                // Removal happens only for a position inside the reloaded list.
                                // For example, with three albums, deleting position 2 removes the
                                // last entry, notifies that slot, refreshes the whole grid and
                                // saves two entries.
                                if (position < mList.size()) {
                                    mList.remove(position);
                                    adapter.setData(mList);
                                    adapter.notifyItemRemoved(position);
                                    adapter.notifyDataSetChanged();
                                    String json = gson.toJson(mList);
                                    PreferenceHelper.put(mContext, "Album_data", "video_list", json);
                                }
                            }
                        });
                        deleteDialog.show();
                    }

                    @Override
                    public void getin() {
                    }
                });
                bottomDialog.show();
            }
        });

    }

    private void showDialog() {
        // A plain dialog that an outside tap cannot close; only its look button dismisses it.
        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_ad1);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvLook = dialog.findViewById(R.id.tv_look);
        tvLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In one click the prompt closes, showAd tries to play the cached ad, and the name
                // dialog opens.
                dialog.dismiss();
                //观看视频
                showAd();
                showCreateDialog();
            }
        });
        dialog.show();
    }

    private void showCreateDialog() {
        // On confirm, an empty name only shows a toast. Otherwise the folder is created first,
        // then a bean with the default cover and zero items is appended to the reloaded list, the
        // grid is refreshed and the JSON is saved.
        dialog = new CreateDialog(mContext, R.style.ShareDialog);
        dialog.setOnConfirmListener(new CreateDialog.ConfirmListener() {
            @Override
            public void onConfirm(String albumName) {
                if (TextUtils.isEmpty(albumName)) {
                    Toast.makeText(mContext, "请输入视频名称", Toast.LENGTH_SHORT).show();
                } else {
                    FileUtil.createFile(albumPath + albumName);
                    String mdata = PreferenceHelper.get(mContext, "Album_data", "video_list", "");
                    Gson gson = new Gson();
                    mList = gson.fromJson(mdata, new TypeToken<List<VideoBean>>() {
                    }.getType());
                    VideoBean video = new VideoBean();
                    video.setAlbumName(albumName);
                    video.setFacePic("icon_default_video.png");
                    video.setPicNum(0);
                    mList.add(video);
                    adapter.setData(mList);
                    adapter.notifyDataSetChanged();
                    String json = gson.toJson(mList);
                    PreferenceHelper.put(mContext, "Album_data", "video_list", json);
                }
            }
        });
        dialog.show();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the single registration in onCreateView, so each created view registers and
        // unregisters exactly once.
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * On each matching broadcast the stored list is reloaded into the adapter. The receiver is
     * registered in onCreateView and unregistered in onDestroyView.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The list is only read and shown here; nothing is written back to preferences.
            String mdata = PreferenceHelper.get(mContext, "Album_data", "video_list", "");
            Gson gson = new Gson();
            mList = gson.fromJson(mdata, new TypeToken<List<VideoBean>>() {
            }.getType());
            adapter.setData(mList);
            adapter.notifyDataSetChanged();
        }
    };


    private void showAd() {
        manager = ADManager.getInstance();
        // Plays only when the manager holds an ad and reports it loaded; otherwise it shows a
        // toast and starts a load so a later click can find an ad.
        if (manager.mttRewardVideoAd != null && manager.mIsLoaded) {
            // The callbacks only log, except that closing the ad or finishing the video starts
            // loading the next one.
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
                    //广告关闭后，可以重新调用loadAd()，进行缓存，以便下次调用showAd时，能更快地展示广告
                    manager.loadRewardVideoAd(getContext());
                }

                @Override
                public void onVideoComplete() {
                    Log.d(TAG, "Callback --> rewardVideoAd complete");
                    //视频播放完毕后，可以重新调用loadAd()，进行缓存，以便下次调用showAd时，能更快地展示广告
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
            //可以通过该方法传下发的自定义参数
            manager.mttRewardVideoAd.showRewardVideoAd(getActivity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // Clearing the manager's reference means a later showAd takes the else branch until a
            // new load sets the field again.
            manager.mttRewardVideoAd = null;
        } else {
            Toast.makeText(getContext(), "请先加载广告", Toast.LENGTH_SHORT).show();
            // Passes the fragment's context to the load, which is the same call the close and
            // complete callbacks make.
            manager.loadRewardVideoAd(getContext());
        }
    }
}
