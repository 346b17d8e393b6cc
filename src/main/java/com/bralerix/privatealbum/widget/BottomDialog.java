/*
 * Bottom, full-width menu of three album actions: rename, delete and move-all. Each action is
 * forwarded to EditListener without dismissing the dialog.
 */
package com.bralerix.privatealbum.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.privatealbum.R;

/**
 * 相册编辑：重命名、删除、移动全部图片
 */
public class BottomDialog extends Dialog implements View.OnClickListener {

    private EditListener mListener;

    public BottomDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_bottom);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_bottom_rename).setOnClickListener(this);
        findViewById(R.id.tv_bottom_delete).setOnClickListener(this);
        findViewById(R.id.tv_bottom_getin).setOnClickListener(this);
    }

    /**
     * true为视频相册，不显示移动
     */
    public void setType(boolean isVideo) {
        // Hiding the move row for video albums means getin can only be triggered for picture
        // albums.
        findViewById(R.id.tv_bottom_getin).setVisibility(isVideo ? View.GONE : View.VISIBLE);
    }

    public void setOnEditListener(EditListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_bottom_rename) {
            mListener.rename();
        } else if (id == R.id.tv_bottom_delete) {
            mListener.delete();
        } else {
            mListener.getin();
        }
    }

    public interface EditListener {
        void rename();

        void delete();

        void getin();
    }
}
