/*
 * Confirmation dialog: both buttons dismiss it, only confirm calls DeleteListener.onDelete, and
 * cancel reports nothing.
 */
package com.bralerix.privatealbum.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bralerix.privatealbum.R;

/**
 * 删除确认
 */
public class DeleteDialog extends Dialog implements View.OnClickListener {

    private DeleteListener mListener;

    public DeleteDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_delete);
        findViewById(R.id.tv_delete_confirm).setOnClickListener(this);
        findViewById(R.id.tv_delete_cancel).setOnClickListener(this);
    }

    public void setOnDeleteListener(DeleteListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // The listener must be set before confirm is tapped, since it is called without a null
        // check.
        if (v.getId() == R.id.tv_delete_confirm) {
            mListener.onDelete();
        }
    }

    public interface DeleteListener {
        void onDelete();
    }
}
