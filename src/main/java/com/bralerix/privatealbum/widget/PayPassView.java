/*
 * Six-digit PIN entry view: six masked slots above an on-screen keypad built in code as four rows
 * of three keys. Digit taps append to mPass and fill the slots left to right, and the delete key
 * clears the last one. When the sixth digit lands, the whole PIN goes to onPassFinish. The view
 * keeps that PIN until cleanAllTv, so the caller must clear a rejected entry. setRandomNumber can
 * shuffle the digit order.
 */
package com.bralerix.privatealbum.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralerix.privatealbum.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 6位密码输入框 + 数字键盘
 */
public class PayPassView extends LinearLayout implements View.OnClickListener {

    private static final String KEY_DEL = "删除";

    private TextView tvHint;
    /**
     * One slot per digit; the next empty slot is always at index mPass.length().
     */
    private TextView[] mPassTvs = new TextView[6];
    private List<TextView> mKeys = new ArrayList<>();
    /**
     * Entered digits as plain text; the length stays between 0 and 6.
     */
    private StringBuilder mPass = new StringBuilder();
    private boolean mRandom;
    private OnPayClickListener mListener;

    public PayPassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_pay_pass, this);
        tvHint = findViewById(R.id.tv_pay_hint);
        int[] ids = {R.id.tv_pass1, R.id.tv_pass2, R.id.tv_pass3, R.id.tv_pass4, R.id.tv_pass5, R.id.tv_pass6};
        for (int i = 0; i < ids.length; i++) {
            mPassTvs[i] = findViewById(ids[i]);
        }
        findViewById(R.id.tv_pay_close).setOnClickListener(this);
        findViewById(R.id.tv_pay_forget).setOnClickListener(this);

        // 数字键盘：4行3列，最后一行为 空、数字、删除
        LinearLayout llKeyboard = findViewById(R.id.ll_pay_keyboard);
        // 52dp key height converted to pixels, e.g. 156 px at density 3.0.
        int keyHeight = (int) (52 * context.getResources().getDisplayMetrics().density);
        for (int row = 0; row < 4; row++) {
            LinearLayout llRow = new LinearLayout(context);
            for (int col = 0; col < 3; col++) {
                TextView key = new TextView(context);
                key.setGravity(Gravity.CENTER);
                key.setTextSize(22);
                key.setTextColor(Color.BLACK);
                key.setBackgroundColor(Color.WHITE);
                key.setOnClickListener(this);
                LayoutParams params = new LayoutParams(0, keyHeight, 1);
                // 1 px margins leave thin gaps between keys.
                params.setMargins(1, 1, 1, 1);
                llRow.addView(key, params);
                // Keys are added row by row, so list index = row * 3 + col; setKeys relies on this
                // order.
                mKeys.add(key);
            }
            llKeyboard.addView(llRow);
        }
        setKeys();
    }

    /**
     * 填写键盘上的数字，随机时打乱顺序
     */
    private void setKeys() {
        List<String> nums = new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "0"));
        if (mRandom) {
            Collections.shuffle(nums);
        }
        // The first nine digits fill the top three rows, the bottom-left key is blank, the tenth
        // digit goes bottom-centre and delete goes bottom-right. Unshuffled, that gives 1–9, then
        // blank, 0, delete.
        for (int i = 0; i < 9; i++) {
            mKeys.get(i).setText(nums.get(i));
        }
        mKeys.get(9).setText("");
        mKeys.get(10).setText(nums.get(9));
        mKeys.get(11).setText(KEY_DEL);
    }

    public void setRandomNumber(boolean random) {
        mRandom = random;
        // Relabels the existing keys at once; each call with true shuffles again.
        setKeys();
    }

    public void setHintText(String text) {
        tvHint.setText(text);
    }

    /**
     * 清空已输入的密码
     */
    public void cleanAllTv() {
        mPass.setLength(0);
        for (TextView tv : mPassTvs) {
            tv.setText("");
        }
    }

    public void setPayClickListener(OnPayClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_pay_close) {
            if (mListener != null) {
                mListener.onPayClose();
            }
        } else if (id == R.id.tv_pay_forget) {
            if (mListener != null) {
                mListener.onPayForget();
            }
        } else {
            // Keys are recognised by their label, not by id; the blank key yields an empty string
            // and is ignored.
            String key = ((TextView) v).getText().toString();
            if (KEY_DEL.equals(key)) {
                if (mPass.length() > 0) {
                    mPass.deleteCharAt(mPass.length() - 1);
                    // After removal, the length equals the index of the slot just emptied, e.g.
                    // going from 3 digits clears slot 2.
                    mPassTvs[mPass.length()].setText("");
                }
            } else if (!TextUtils.isEmpty(key) && mPass.length() < 6) {
                mPassTvs[mPass.length()].setText("●");
                mPass.append(key);
                // 输满6位回调
                if (mPass.length() == 6 && mListener != null) {
                    mListener.onPassFinish(mPass.toString());
                }
            }
        }
    }

    public interface OnPayClickListener {
        void onPassFinish(String passText);

        void onPayClose();

        void onPayForget();
    }
}
