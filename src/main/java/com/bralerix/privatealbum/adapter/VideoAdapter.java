/*
 * Binds video album entries to cards in a RecyclerView, each showing a cover, a count and a name,
 * using the item_video layout and a bundled default video cover. The card and its edit area each
 * report clicks, with the row's position read at click time, to one OnItemClickListener. Handlers
 * are attached only while a listener is set at bind time. setData replaces the list and redraws
 * all rows.
 */
package com.bralerix.privatealbum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralerix.privatealbum.R;
import com.bralerix.privatealbum.bean.VideoBean;
import com.bralerix.privatealbum.widget.RoundAngleImageView;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<VideoBean> mList;
    private OnItemClickListener mOnItemClickListener;

    public VideoAdapter(Context context, List<VideoBean> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
        mContext = context;

    }

    /**
     * Declared non-static, so each holder keeps a reference to its enclosing adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public RoundAngleImageView imageView;
        public RelativeLayout llContent;
        public RelativeLayout rlEdit;
        public TextView tvNum, tvName;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_pic);
            llContent = view.findViewById(R.id.ll_content);
            tvName = view.findViewById(R.id.tv_album_name);
            tvNum = view.findViewById(R.id.tv_num);
            rlEdit = view.findViewById(R.id.rl_edit);
        }
    }

    @NonNull
    @Override
    public VideoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_video, parent, false);
        return new VideoAdapter.ViewHolder(view);
    }

    public void setData(List<VideoBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoAdapter.ViewHolder holder, int position) {
        // A cover named exactly as the default file loads the bundled resource; no scale type is
        // set here, so the layout's setting stays in force.
        if ("icon_default_video.png".equals(mList.get(position).getFacePic())) {
            Glide.with(mContext).load(R.mipmap.icon_default_video).into(holder.imageView);
        } else {
            Glide.with(mContext).load(mList.get(position).getFacePic()).into(holder.imageView);
        }
        // Concatenating with "" keeps setText from treating the int count as a resource id.
        holder.tvNum.setText(mList.get(position).getPicNum() + "");
        holder.tvName.setText(mList.get(position).getAlbumName());
        // Rows bound while no listener is set get no click handlers until they are bound again.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so the index follows changes made
                    // since the row was bound.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.llContent, pos);
                }
            });

            // The edit area gets its own handler and reports rlEdit, not the card, to
            // onItemEditClick.
            holder.rlEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemEditClick(holder.rlEdit, pos);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(VideoAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemEditClick(View view, int position);
    }
}
