/*
 * Yes/no dialog whose two buttons dismiss it and report the choice through ConfirmListener.
 */
package com.bralerix.privatealbum.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bralerix.privatealbum.R;

/**
 * 导入完成后询问是否删除原文件
 */
public class AffirmDialog extends Dialog implements View.OnClickListener {

    private ConfirmListener mListener;

    public AffirmDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_affirm);
        findViewById(R.id.tv_affirm_confirm).setOnClickListener(this);
        findViewById(R.id.tv_affirm_cancel).setOnClickListener(this);
    }

    public void setOnConfirmListener(ConfirmListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the callback. Any view other than the confirm button, which here can
        // only be cancel, reports onCancel. A listener must be set before a click, since it is
        // called without a null check.
        dismiss();
        if (v.getId() == R.id.tv_affirm_confirm) {
            mListener.onConfirm();
        } else {
            mListener.onCancel();
        }
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
