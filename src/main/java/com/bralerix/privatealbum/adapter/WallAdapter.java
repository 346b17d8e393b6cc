/*
 * Shows picture thumbnails in a RecyclerView, loading each entry's picture link with Glide into a
 * rounded image view. A click on a card reports the card's content view and its current position
 * to the OnItemClickListener, provided one was set before the row was bound. setData replaces the
 * list and redraws all rows.
 */
package com.bralerix.privatealbum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralerix.privatealbum.R;
import com.bralerix.privatealbum.bean.PicInfo;
import com.bralerix.privatealbum.widget.RoundAngleImageView;

import java.util.List;

public class WallAdapter extends RecyclerView.Adapter<WallAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<PicInfo> mList;
    private OnItemClickListener mOnItemClickListener;

    public WallAdapter(Context context, List<PicInfo> list) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mList = list;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundAngleImageView imageView;
        public RelativeLayout llContent;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_pic);
            llContent = view.findViewById(R.id.ll_content);

        }
    }

    public void setData(List<PicInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.item_wall, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // A null entry skips the image load but still gets a click handler below.
        PicInfo picInfo = mList.get(position);
        if (picInfo != null) {
            Glide.with(mContext).load(picInfo.getPicLink()).into(holder.imageView);
        }
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so the index reflects changes made since the row was
                    // bound; the reported view is llContent, not the clicked itemView.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.llContent, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Null entries are counted too, so each one still takes a slot.
        return mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
