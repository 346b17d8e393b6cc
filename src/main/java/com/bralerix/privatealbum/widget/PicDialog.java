/*
 * Shows a full-width dialog pinned to the bottom of the window with save, set and share rows, and
 * hands each tap to the registered EditListener. The constructor inflates the layout and wires all
 * three rows to onClick. setOnEditListener has to be called before any row is tapped, because
 * onClick calls mListener directly.
 */
package com.bralerix.privatealbum.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.privatealbum.R;

/**
 * 壁纸长按菜单：保存、设为壁纸、分享
 */
public class PicDialog extends Dialog implements View.OnClickListener {

    private EditListener mListener;

    public PicDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_pic);
        // Gravity and the MATCH_PARENT width together make the dialog a strip along the bottom
        // edge of the screen, not a centred box.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_pic_save).setOnClickListener(this);
        findViewById(R.id.tv_pic_set).setOnClickListener(this);
        findViewById(R.id.tv_pic_share).setOnClickListener(this);
    }

    public void setOnEditListener(EditListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_pic_save) {
            mListener.save();
        } else if (id == R.id.tv_pic_set) {
            mListener.set();
        } else {
            mListener.share();
        }
    }

    public interface EditListener {
        void save();

        void set();

        void share();
    }
}
