/*
 * Feeds a list view with note rows, each showing the note's text, a formatted time and a checkbox
 * that appears only in delete mode. setDelete(true) starts an empty pick list. getView then shows
 * each checkbox, restores its state from that list and, on each toggle, adds or removes the row's
 * position and hands the whole list to the DeleteCallBack. Picks are stored as row positions, not
 * as notes.
 */
package com.bralerix.privatealbum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bralerix.privatealbum.R;
import com.bralerix.privatealbum.bean.NoteInfo;
import com.bralerix.privatealbum.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class NoteAdapter extends BaseAdapter {
    private Context mContext;
    private List<NoteInfo> mList;
    /**
     * Off until setDelete(true); while off, the checkboxes are hidden and deleteList is not read.
     */
    private boolean isDelete = false;
    /**
     * Picked row positions stored as decimal strings, so row 3 is "3"; remade empty on each switch
     * into delete mode.
     */
    private List<String> deleteList;
    public DeleteCallBack mListener;

    public NoteAdapter(Context context, List<NoteInfo> list) {
        this.mContext = context;
        this.mList = list;

    }

    public void setList(List<NoteInfo> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw anything itself, so visible rows change only when getView runs again;
     * switching off keeps the old picks until the next switch on.
     */
    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
        if (isDelete) {
            deleteList = new ArrayList<>();
        }
    }

    class ViewHolder {
        TextView tvContent, tvTime;
        CheckBox cbDelete;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_note, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.tvContent = view.findViewById(R.id.tv_content);
        holder.tvTime = view.findViewById(R.id.tv_time);
        holder.cbDelete = view.findViewById(R.id.cb_delete);
        if (isDelete) {
            holder.cbDelete.setVisibility(View.VISIBLE);
            // deleteList is made when delete mode starts; a redrawn row shows whether it is picked.
            holder.cbDelete.setChecked(deleteList.contains("" + position));
        } else {
            holder.cbDelete.setVisibility(View.GONE);
        }


        // The listener is attached after setChecked, so restoring a picked state above fires no
        // callback and adds no duplicate entry.
        holder.cbDelete.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    deleteList.add("" + position);
                } else {
                    // The argument is a String, so this removes the matching entry by equality,
                    // not by index.
                    deleteList.remove("" + position);
                }
                // A listener must be set through setOnDeleteListener before any box is toggled; it
                // receives the live list itself.
                mListener.deleteListener(deleteList);
            }
        });

        holder.tvContent.setText(mList.get(position).getContent());

        holder.tvTime.setText(DateUtil.TalkCompareToTime(mList.get(position).getTime()));
        return view;
    }

    public void setOnDeleteListener(DeleteCallBack listener) {
        this.mListener = listener;
    }

    public interface DeleteCallBack {
        void deleteListener(List<String> deleteList);
    }
}
