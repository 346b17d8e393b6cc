/*
 * Scrapes a wallpaper listing page with Jsoup and shows its thumbnails in a three-column grid with
 * pull refresh at top and bottom. Fetches run on poolExecutor via doRequest, which posts each
 * result to mHandler; only the handler adds to mList, on the main thread. index tracks the page:
 * page 1 is sitePath itself, and each bottom pull asks for sitePath + index + ".html". A top pull
 * resets index, clears mList and fetches page 1 again, and a tap opens WallActivity with the
 * picture's path.
 */
package com.bralerix.privatealbum.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.privatealbum.BaseFragment;
import com.bralerix.privatealbum.R;
import com.bralerix.privatealbum.activity.WallActivity;
import com.bralerix.privatealbum.adapter.WallAdapter;
import com.bralerix.privatealbum.bean.PicInfo;
import com.bralerix.privatealbum.util.SpaceItemDecoration;
import com.bralerix.privatealbum.widget.SwipeRefreshBaseRecycleView;
import com.bralerix.privatealbum.widget.SwipeRefreshRecycleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FindFragment extends BaseFragment implements SwipeRefreshBaseRecycleView.OnSwipeRefreshViewListener {

    private SwipeRefreshRecycleView rvPic;
    private ThreadPoolExecutor poolExecutor;
    /**
     * Read once from a JVM system property with a fixed listing URL as fallback; it must end in
     * "/" because page file names are appended to it.
     */
    private String sitePath = System.getProperty("privatealbum.wallpaper.site", "https://sj.enterdesk.com/yishufengjing/");
    private List<PicInfo> mList;
    private WallAdapter mAdapter;
    /**
     * Current page number; 1 means sitePath itself.
     */
    private int index = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        setStatusBarColor(view, R.id.tv_status_bar, Color.TRANSPARENT);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        mList = new ArrayList<>();
        // 20 core threads, up to 60, idle extras dropped after 10 seconds, and a queue of 50
        // tasks; with the queue full and 60 threads busy, execute rejects further tasks.
        poolExecutor = new ThreadPoolExecutor(20, 60, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(50));
        // The first fetch starts before the adapter exists, but mHandler delivers on the main
        // thread, so its message is handled only after initData returns and mAdapter is set.
        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                doRequest(sitePath);
            }
        });
        RecyclerView recycleView = rvPic.getRecycleView();
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        recycleView.setLayoutManager(manager);
        recycleView.addItemDecoration(new SpaceItemDecoration(10));
        // This fragment receives both the top and the bottom refresh callbacks.
        rvPic.setOnRefreshListener(this);
        rvPic.IfOpenBottomRefresh(true);

        mAdapter = new WallAdapter(mContext, mList);
        mAdapter.setOnItemClickListener(new WallAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Intent intent = new Intent(getActivity(), WallActivity.class);
                // The detail screen gets the image path and a name built from the position, e.g.
                // "girl4" for pos 4.
                intent.putExtra("picPath", mList.get(pos).getPicPath());
                intent.putExtra("picName", "girl" + pos);
                startActivity(intent);
            }
        });

        recycleView.setAdapter(mAdapter);
    }

    private void initView(View view) {
        rvPic = view.findViewById(R.id.rv_pic);
    }

    /**
     * Receives results from doRequest, which runs on pool threads. Codes: 1 means a page is ready
     * and brings its pictures, which join mList here on the main thread; 88 means the page fetch
     * failed, 99 means no network. On each the refresh state closes and the grid shows mList.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    rvPic.closeRefreshState();
                    // obj is the List<PicInfo> page built in doRequest.
                    mList.addAll((List<PicInfo>) msg.obj);
                    Log.e("yanwei", "mList.size = " + mList.size());
                    mAdapter.setData(mList);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 88:
                    rvPic.closeRefreshState();
                    Toast.makeText(mContext, "网络加载错误", Toast.LENGTH_SHORT).show();
                    mAdapter.setData(mList);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 99:
                    rvPic.closeRefreshState();
                    Toast.makeText(mContext, "网络不可用，请稍后重试", Toast.LENGTH_SHORT).show();
                    mAdapter.setData(mList);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * A blocking network call, run only inside poolExecutor tasks. It hands the page's pictures
     * to mHandler and never touches mList, so a reload must clear the list first.
     */
    private void doRequest(String path) {
        // A null mContext also counts as offline and posts code 99.
        if (isNetworkConnected(mContext)) {
            Document doc = null;
            try {
                // An IOException leaves doc null, which posts code 88.
                doc = Jsoup.connect(path).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (doc == null) {
                mHandler.sendEmptyMessage(88);
            } else {
                // Each matched link yields its href and the src of its img; a page with no match
                // still posts an empty list, so the refresh state still closes.
                Elements res = doc.getElementsByClass("egeli_pic_m center").select("div > dl > dd > a");
                List<PicInfo> page = new ArrayList<>();
                if (res.size() > 0) {
                    for (Element e : res) {
                        String href = e.attr("href");
                        String img = e.select("img").attr("src");
                        Log.e("yanwei", "href : " + href + "                 img : " + img);
                        page.add(new PicInfo(href, img));
                    }
                }
                // The page list is handed over in msg.obj, so this thread never touches mList.
                mHandler.obtainMessage(1, page).sendToTarget();
            }
        } else {
            mHandler.sendEmptyMessage(99);
        }
    }

    /**
     * Returns false for a null context, when there is no active network, or when that network
     * reports unavailable.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops new tasks; fetches already running still finish and may still post to mHandler.
        poolExecutor.shutdown();
    }

    @Override
    public void onTopRefreshListener() {
            // Zero delay just runs the reset on the main thread after this callback returns.
            rvPic.postDelayed(new Runnable() {
            @Override
            public void run() {
                rvPic.closeRefreshState();
                // Back to page 1, so the next pull up asks for page 2 again.
                index = 1;
                // Cleared on the main thread, where the grid reads it, before page 1 is fetched
                // again.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                poolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        doRequest(sitePath);
                    }
                });
            }
        }, 0);
    }

    @Override
    public void onBottomRefreshListener() {
        // Runs on the main thread, so index changes only there and each path is fixed before its
        // fetch task starts.
        rvPic.getRecycleView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // index advances before the request. The first bottom pull asks for sitePath +
                // "2.html".
                index++;
                // Built before the task is queued, so a later pull cannot change the page this
                // task loads.
                String path = sitePath + index + ".html";
                poolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        doRequest(path);
                    }
                });

            }
        }, 0);
    }
}
