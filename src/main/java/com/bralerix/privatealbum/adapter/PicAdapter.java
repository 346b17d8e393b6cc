/*
 * Binds album entries to cards in a RecyclerView, each showing a cover image, the picture count
 * and the album name. A fixed cover file name selects the bundled default image, and any other
 * value is handed to Glide as the image source. Clicks on the card and on its edit area go to one
 * OnItemClickListener, which takes effect only for rows bound after it is set. setData swaps in a
 * new list and redraws every row.
 */
package com.bralerix.privatealbum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralerix.privatealbum.R;
import com.bralerix.privatealbum.bean.AlbumBean;
import com.bralerix.privatealbum.widget.RoundAngleImageView;

import java.util.List;

public class PicAdapter extends RecyclerView.Adapter<PicAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference from the constructor or setData; setData replaces it without copying.
     */
    private List<AlbumBean> mList;
    private OnItemClickListener mOnItemClickListener;

    public PicAdapter(Context context, List<AlbumBean> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
        mContext = context;

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundAngleImageView imageView;
        public RelativeLayout llContent, rlEdit;
        public TextView tvNum, tvName;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_pic);
            llContent = view.findViewById(R.id.ll_content);
            rlEdit = view.findViewById(R.id.rl_edit);
            tvName = view.findViewById(R.id.tv_album_name);
            tvNum = view.findViewById(R.id.tv_num);
        }
    }

    public void setData(List<AlbumBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.item_pic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The default-cover marker is compared as a plain string, so a null cover name takes the
        // other branch.
        if ("icon_default_pic.png".equals(mList.get(position).getFacePic())) {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(mContext).load(R.mipmap.icon_default_pic).into(holder.imageView);
        } else {
            // FIT_XY stretches the cover to the view bounds without keeping its aspect ratio. Only
            // real covers use it; the default image goes back to FIT_CENTER.
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(mContext).load(mList.get(position).getFacePic()).into(holder.imageView);
        }
        // Appending "" turns the count into text; passing the int alone would make setText treat
        // it as a string resource id.
        holder.tvNum.setText(mList.get(position).getPicNum() + "");
        holder.tvName.setText(mList.get(position).getAlbumName());
        // Rows bound before a listener is registered get no click handlers until they are bound
        // again.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so it follows moves made since
                    // binding; the card reports llContent as the clicked view, not itemView.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.llContent, pos);
                }
            });

            // The edit area has its own handler, which reports rlEdit and the current position to
            // onItemEditClick instead of onItemClick.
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

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemEditClick(View view, int position);
    }
}
