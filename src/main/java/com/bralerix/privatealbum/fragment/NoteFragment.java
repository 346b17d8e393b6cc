/*
 * Lists saved notes from the note preference store and lets the user open them, create new ones
 * and delete several at once. After a fixed cutoff time, creating a note first goes through a
 * rewarded video ad. The same load logic runs in initView and in a broadcast receiver, so edits
 * made in NoteActivity reappear here. The receiver is registered in initView and must be
 * unregistered in onDestroyView. Deletion takes two taps on the set icon: the first enters delete
 * mode, and the adapter then reports selected positions through DeleteCallBack. The second tap
 * removes those notes from preferences and from mList.
 */
package com.bralerix.privatealbum.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bralerix.privatealbum.BaseFragment;
import com.bralerix.privatealbum.R;
import com.bralerix.privatealbum.activity.NoteActivity;
import com.bralerix.privatealbum.ad.ADManager;
import com.bralerix.privatealbum.adapter.NoteAdapter;
import com.bralerix.privatealbum.bean.NoteInfo;
import com.bralerix.privatealbum.util.DateUtil;
import com.bralerix.privatealbum.util.MapKeyComparator;
import com.bralerix.privatealbum.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Notes list backed by the "note" preference store, shown in MapKeyComparator key order. Deletion
 * takes each note's preference key from the NoteInfo at the positions in deleteList.
 */
public class NoteFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivCreate;
    private ImageView ivSet;
    private ListView lvNote;
    private NoteAdapter mAdapter;

    /**
     * true means normal mode, so the next tap on the set icon enters delete mode; false means
     * delete mode is active, and the next tap applies the pending deletions and returns to normal
     * mode.
     */
    private boolean isSet = true;

    private List<NoteInfo> mList;

    private ImageView ivNoRecord;

    /**
     * 待删除条目的位置
     */
    private List<String> deleteList;

    /**
     * Log tag used by every ad callback message in this class.
     */
    public static final String TAG = "ADManager";

    /**
     * 接口回调，用来删除
     */
    private NoteAdapter.DeleteCallBack mListener = new NoteAdapter.DeleteCallBack() {
        // Each call replaces the stored list rather than merging with it, so only the latest
        // selection reported by the adapter is deleted; the sort works in place on the list passed
        // in.
        @Override
        public void deleteListener(List<String> deleteList) {
            // Sorted in descending numeric order. Entries are later removed from mList by index,
            // and removing larger indices first keeps smaller ones pointing at the same items.
            Collections.sort(deleteList, (a, b) -> Integer.valueOf(b) - Integer.valueOf(a));
            NoteFragment.this.deleteList = deleteList;
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note, container, false);
        setStatusBarColor(view, R.id.tv_status_bar, Color.TRANSPARENT);

        // mList must exist before initView, because both the first load and the receiver append
        // into it.
        mList = new ArrayList<>();

        initView(view);
        return view;
    }

    private void initView(View view) {
        ivCreate = view.findViewById(R.id.iv_create);
        lvNote = view.findViewById(R.id.lv_note);
        ivSet = view.findViewById(R.id.iv_set);

        ivCreate.setOnClickListener(this);
        ivSet.setOnClickListener(this);

        ivNoRecord = view.findViewById(R.id.iv_no_record);
        // Each entry in the note store becomes one NoteInfo, with the stored value as its first
        // argument and the key, which later serves as its time, as the second.
        Map maps = PreferenceHelper.getAll(mContext, "note");
        // With no stored notes the empty-state image is shown and no adapter is created, so
        // mAdapter stays null until the receiver builds one.
        if (maps.size() > 0) {
            Map<String, String> result = sortMapByKey(maps);
            ivNoRecord.setVisibility(View.GONE);
            lvNote.setVisibility(View.VISIBLE);
            for (String s : result.keySet()) {
                mList.add(new NoteInfo(result.get(s), s));
            }
            mAdapter = new NoteAdapter(mContext, mList);
            mAdapter.setOnDeleteListener(mListener);
            lvNote.setAdapter(mAdapter);
        } else {
            ivNoRecord.setVisibility(View.VISIBLE);
            lvNote.setVisibility(View.GONE);
        }

        lvNote.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes mList directly, so rows are expected to appear in
                // mList order.
                NoteInfo noteInfo = mList.get(position);
                Intent intent = new Intent(getActivity(), NoteActivity.class);
                intent.putExtra("info", noteInfo);
                startActivity(intent);
            }
        });

        // The receiver matches an action string equal to NoteActivity's full class name and stays
        // registered until onDestroyView, which pairs one unregister with each register.
        getActivity().registerReceiver(mReceiver, new IntentFilter("com.bralerix.privatealbum.activity.NoteActivity"));

    }

    /**
     * 接收从{@link NoteActivity}发来的通知，用于更新
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds mList from the store on every broadcast instead of patching it, so
            // additions, edits and removals all show up after sorting.
            Map maps = PreferenceHelper.getAll(mContext, "note");
            if (maps.size() > 0) {
                Map<String, String> result = sortMapByKey(maps);
                mList.clear();
                ivNoRecord.setVisibility(View.GONE);
                lvNote.setVisibility(View.VISIBLE);

                for (String s : result.keySet()) {
                    mList.add(new NoteInfo(result.get(s), s));


                }
                // Builds the adapter lazily if the screen started empty; otherwise the refreshed
                // list goes to the existing adapter.
                if (mAdapter == null) {
                    mAdapter = new NoteAdapter(mContext, mList);
                    mAdapter.setOnDeleteListener(mListener);
                    lvNote.setAdapter(mAdapter);
                } else {
                    mAdapter.setList(mList);
                }
            } else {
                ivNoRecord.setVisibility(View.VISIBLE);
                lvNote.setVisibility(View.GONE);
            }

        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registerReceiver call in initView; a second view creation registers again,
        // so skipping this would leave the old registration in place.
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * 使用 Map按key进行排序
     *
     * @param map 需要排序的Map
     * @return 排序后的Map
     */
    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        // Orders keys with MapKeyComparator; keys that compare as equal under it collapse into one
        // TreeMap entry that holds the value put last.
        Map<String, String> sortMap = new TreeMap<String, String>(
                new MapKeyComparator());

        sortMap.putAll(map);

        return sortMap;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_create:
                // The date helper's result is multiplied by 1000 to compare in milliseconds with
                // currentTimeMillis; before the cutoff the editor opens directly, after it the ad
                // dialog comes first.
                boolean isshow = System.currentTimeMillis() > DateUtil.commonChangeUnixDate("yyyy-MM-dd", "2021-08-06") * 1000L;
                if (isshow) {
                    showDialog();
                } else {
                    // Request code 10001 is the same one the ad callbacks use, so both routes
                    // start the editor the same way.
                    startActivityForResult(new Intent(getActivity(),NoteActivity.class),10001);
                }

                break;
            case R.id.iv_set:
                if (isSet) {
                    ivSet.setImageResource(R.mipmap.icon_del);
                    if (mAdapter != null) {
                        mAdapter.setDelete(true);

                    }
                    isSet = false;
                } else {
                    ivSet.setImageResource(R.mipmap.icon_set);
                    if (mAdapter != null) {
                        mAdapter.setDelete(false);
                    }
                    // deleteList stays null until the adapter first reports a selection, so a null
                    // list and an empty list both mean nothing to delete and only show a toast.
                    if (this.deleteList != null) {
                        if (deleteList.size() > 0) {
                            // Preference keys are removed first, while the positions still
                            // index mList; each NoteInfo carries its key as its time.
                            for (String i : deleteList) {
                                int position = Integer.valueOf(i);
                                String key = mList.get(position).getTime();
                                PreferenceHelper.remove(mContext, "note", key);
                            }
                            // position is an int, so remove(int) deletes by index, not by value.
                            // The descending sort keeps the indices valid: positions [3, 1] remove
                            // index 3 first, and index 1 still points at the item originally
                            // selected.
                            for (String i: deleteList) {
                                int position = Integer.valueOf(i);
                                mList.remove(position);
                            }
                            // Clearing stops the same positions from being applied again on the
                            // next delete pass.
                            deleteList.clear();
                            mAdapter.setList(mList);
                        } else {
                            Toast.makeText(mContext, "没有可删除的选项", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(mContext, "没有可删除的选项", Toast.LENGTH_SHORT).show();

                    }
                    isSet = true;
                }
                // Redraws the list after the mode switch and after any removals; it is skipped
                // when no notes were ever loaded.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        // Outside taps do not dismiss the dialog; its look button closes it and goes straight to
        // the ad.
        Dialog aDialog = new Dialog(mContext);
        aDialog.setContentView(R.layout.dialog_ad1);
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


    private ADManager manager;

    private void showAd() {
        manager = ADManager.getInstance();
        // The ad plays only when the shared manager holds a loaded ad; otherwise a toast is shown
        // and a new load is started so a later tap can succeed.
        if (manager.mttRewardVideoAd != null && manager.mIsLoaded) {
            // onAdClose and onVideoComplete both request the next ad and open the editor; the
            // show, click, error, verify and skip callbacks only log.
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
                    manager.loadRewardVideoAd(getContext());
                    Intent intent = new Intent(getActivity(), NoteActivity.class);
                    startActivityForResult(intent, 10001);
                }

                @Override
                public void onVideoComplete() {
                    Log.d(TAG, "Callback --> rewardVideoAd complete");
                    manager.loadRewardVideoAd(getContext());
                    Intent intent = new Intent(getActivity(), NoteActivity.class);
                    startActivityForResult(intent, 10001);

                }

                @Override
                public void onVideoError() {
                    Log.e(TAG, "Callback --> rewardVideoAd error");
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                                           int errorCode, String errorMsg) {
                    String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                            " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                    Log.e(TAG, "Callback --> " + logString);
                }

                @Override
                public void onSkippedVideo() {
                    Log.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo");
                }

            });

            manager.mttRewardVideoAd.showRewardVideoAd(getActivity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");

            // Clearing the reference after showing means each loaded ad is shown only once; the
            // next one comes from loadRewardVideoAd in the close or complete callback.
            manager.mttRewardVideoAd = null;
        } else {
            Toast.makeText(getContext(),"请先加载广告",Toast.LENGTH_SHORT).show();
            manager.loadRewardVideoAd(getContext());

        }
    }
}
