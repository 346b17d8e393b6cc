/*
 * One text-input dialog serves both creating and renaming an album; setName only changes the
 * title. Confirm passes the typed text, unchanged and possibly empty, to ConfirmListener.
 */
package com.bralerix.privatealbum.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralerix.privatealbum.R;

/**
 * 输入相册名称：新建或重命名，空名称由调用方处理
 */
public class CreateDialog extends Dialog implements View.OnClickListener {

    private TextView tvTitle;
    private EditText etName;
    private ConfirmListener mListener;

    public CreateDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_create);
        tvTitle = findViewById(R.id.tv_create_title);
        etName = findViewById(R.id.et_create_name);
        findViewById(R.id.tv_create_confirm).setOnClickListener(this);
        findViewById(R.id.tv_create_cancel).setOnClickListener(this);
    }

    /**
     * 设置标题
     */
    public void setName(String name) {
        tvTitle.setText(name);
    }

    public void setOnConfirmListener(ConfirmListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss; cancel just closes without a callback. If the same instance is
        // shown again, the typed text is still in the field.
        dismiss();
        if (v.getId() == R.id.tv_create_confirm) {
            mListener.onConfirm(etName.getText().toString());
        }
    }

    public interface ConfirmListener {
        void onConfirm(String name);
    }
}
