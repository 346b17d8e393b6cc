package org.beahugs.imagepicker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 图片选择库的替身（本项目按调用方编写）：图片网格，选择模式下每项带勾选框，
 * 每次勾选变化回报全部已勾选的路径
 */
public class MyPicAdapter extends RecyclerView.Adapter<MyPicAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<String> mList = new ArrayList<>();
    private ArrayList<String> mSelectList = new ArrayList<>();
    private boolean mShowSelect;
    private int mMaxSelectCount = Integer.MAX_VALUE;
    private OnItemClickListener mOnItemClickListener;

    public MyPicAdapter(Context context) {
        mContext = context;
    }

    public void refresh(ArrayList<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * 显示或隐藏勾选框；进入选择模式时从零开始，退出时清空勾选
     */
    public void showSelect(boolean show) {
        if (show && !mShowSelect) {
            mOnItemClickListener.selectPic(new ArrayList<>(mSelectList));
        }
        if (!show) {
            mSelectList.clear();
        }
        mShowSelect = show;
        notifyDataSetChanged();
    }

    public void setMaxSelectCount(int maxSelectCount) {
        mMaxSelectCount = maxSelectCount;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 网格三列，高度取屏宽的三分之一，近似正方形
        int size = parent.getContext().getResources().getDisplayMetrics().widthPixels / 3;
        FrameLayout item = new FrameLayout(parent.getContext());
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        item.setPadding(2, 2, 2, 2);
        ImageView iv = new ImageView(parent.getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setBackgroundColor(Color.LTGRAY);
        item.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CheckBox cb = new CheckBox(parent.getContext());
        item.addView(cb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return new ViewHolder(item, iv, cb);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String path = mList.get(position);
        Glide.with(mContext).load(path).into(holder.ivImage);
        holder.cbSelect.setVisibility(mShowSelect ? View.VISIBLE : View.GONE);
        holder.cbSelect.setChecked(mSelectList.contains(path));
        holder.cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(path, holder.cbSelect);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择模式下点击即勾选
                if (mShowSelect) {
                    select(path, holder.cbSelect);
                } else {
                    mOnItemClickListener.OnItemClick(holder.getBindingAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnItemClickListener.OnItemLongClick(holder.getBindingAdapterPosition());
                return true;
            }
        });
    }

    /**
     * 切换勾选，超过最大数量时不再勾选
     */
    private void select(String path, CheckBox cb) {
        if (mSelectList.contains(path)) {
            mSelectList.remove(path);
        } else if (mSelectList.size() < mMaxSelectCount) {
            mSelectList.add(path);
        }
        cb.setChecked(mSelectList.contains(path));
        mOnItemClickListener.selectPic(new ArrayList<>(mSelectList));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        CheckBox cbSelect;

        ViewHolder(View itemView, ImageView ivImage, CheckBox cbSelect) {
            super(itemView);
            this.ivImage = ivImage;
            this.cbSelect = cbSelect;
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(int pos);

        void OnItemLongClick(int pos);

        void selectPic(ArrayList<String> selectList);
    }
}
