/*
 * Bottom-anchored, full-width sheet that builds one centred text row per album name at
 * construction and reports the tapped row's index through EditListener.
 */
package com.bralerix.privatealbum.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralerix.privatealbum.R;

import java.util.ArrayList;

/**
 * 选择目标相册的列表弹窗
 */
public class AlbumListDialog extends Dialog {

    private EditListener mListener;

    public AlbumListDialog(Context context, int theme, ArrayList<String> nameList) {
        super(context, theme);
        setContentView(R.layout.dialog_album_list);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout llList = findViewById(R.id.ll_album_list);
        float density = context.getResources().getDisplayMetrics().density;
        // Rows follow nameList order, so the index passed to itemClick indexes the same list. The
        // list is read only once, so later changes do not appear.
        for (int i = 0; i < nameList.size(); i++) {
            // Final copy of i so the anonymous listener can capture it.
            final int pos = i;
            TextView tvName = new TextView(context);
            tvName.setText(nameList.get(i));
            tvName.setTextSize(16);
            tvName.setTextColor(context.getResources().getColor(R.color.black));
            tvName.setGravity(Gravity.CENTER);
            // 14dp vertical padding converted to pixels, e.g. 42 px on each side at density 3.0.
            tvName.setPadding(0, (int) (14 * density), 0, (int) (14 * density));
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does not dismiss the dialog itself; the listener must be set before any tap.
                    mListener.itemClick(pos);
                }
            });
            llList.addView(tvName, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnEditListener(EditListener listener) {
        mListener = listener;
    }

    public interface EditListener {
        void itemClick(int position);
    }
}
