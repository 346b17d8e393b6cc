/*
 * Creates or edits one text note kept in the "note" preference group, keyed by a millisecond
 * timestamp string. A NoteInfo passed as the "info" extra marks an edit and fills the field with
 * its content. On confirm with non-empty text, the old entry, if any, is removed and the text is
 * saved under a fresh timestamp key. A broadcast with this activity's action string is then sent
 * before the screen closes.
 */
package com.bralerix.privatealbum.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bralerix.privatealbum.BaseActivity;
import com.bralerix.privatealbum.R;
import com.bralerix.privatealbum.bean.NoteInfo;
import com.bralerix.privatealbum.util.PreferenceHelper;

public class NoteActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBack;
    private TextView tvOver;
    private EditText etInput;
    private NoteInfo mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        setStatusBarColor(R.id.tv_status_bar, Color.TRANSPARENT);

        initView();
    }

    private void initView() {
        tvBack = findViewById(R.id.tv_back);
        tvOver = findViewById(R.id.tv_over);
        etInput = findViewById(R.id.et_input);
        etInput.requestFocus();

        tvBack.setOnClickListener(this);
        tvOver.setOnClickListener(this);

        // Null when no "info" extra was passed, which means a new note rather than an edit.
        mData = (NoteInfo) getIntent().getSerializableExtra("info");
        if (mData != null) {
            etInput.setText(mData.getContent());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_over:
                // The save time becomes the storage key, e.g. 1234 ms gives the key "1234".
                String time = System.currentTimeMillis() + "";
                if (TextUtils.isEmpty(etInput.getText().toString())) {
                    Toast.makeText(mContext, "还未输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    if (mData != null) {
                        // Dropping the entry under the note's old time first makes an edit replace
                        // the note instead of leaving a second copy under the new key.
                        PreferenceHelper.remove(mContext, "note", mData.getTime());
                    }
                    PreferenceHelper.put(mContext, "note", time, etInput.getText().toString());
                }
                Intent intent = new Intent("com.bralerix.privatealbum.activity.NoteActivity");
                sendBroadcast(intent);
                finish();
                break;
        }
    }
}
