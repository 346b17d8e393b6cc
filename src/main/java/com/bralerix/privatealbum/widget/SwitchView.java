/*
 * Draws an on/off switch: a rounded track, coloured with the app's primary colour when on and
 * light grey when off, plus a white knob. A tap goes through performClick, which flips the state,
 * redraws and reports the new value. setChecked only sets the state and redraws, so it can mirror
 * outside changes without a callback.
 */
package com.bralerix.privatealbum.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bralerix.privatealbum.R;

/**
 * 开关：点击切换状态并回调，setChecked只改状态不回调
 */
public class SwitchView extends View {

    private boolean mChecked;
    private onClickCheckedListener mListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnClickCheckedListener(onClickCheckedListener listener) {
        mListener = listener;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // The state is flipped before the listener runs, so the listener receives the new value.
        mChecked = !mChecked;
        invalidate();
        if (mListener != null) {
            mListener.onClick(mChecked);
        }
        // Calling super keeps the standard click handling, including any OnClickListener and
        // accessibility events.
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // With half the height as the corner radius, the track ends are semicircles.
        float r = h / 2f;
        // 底色：开为主题色，关为灰色
        mPaint.setColor(mChecked ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.LTGRAY);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        // 白色圆点：关在左，开在右
        mPaint.setColor(Color.WHITE);
        // The knob's centre sits one radius in from the left or right end and its radius is 3 px
        // smaller, which leaves a rim. For example, with w=100 and h=40, r=20, so the knob is
        // centred at x=20 when off or x=80 when on, with radius 17.
        canvas.drawCircle(mChecked ? w - r : r, r, r - 3, mPaint);
    }

    public interface onClickCheckedListener {
        void onClick(boolean isChecked);
    }
}
