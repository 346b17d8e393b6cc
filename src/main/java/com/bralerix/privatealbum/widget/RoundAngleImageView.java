/*
 * Draws the image clipped to a rounded rectangle whose corner radius is a fixed 8
 * density-independent pixels. The path and rect are reused on every draw so that drawing does not
 * allocate.
 */
package com.bralerix.privatealbum.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角图片
 */
public class RoundAngleImageView extends AppCompatImageView {

    private Path mPath = new Path();
    private RectF mRect = new RectF();
    private float mRadius;

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This converts 8dp to pixels once, at construction. For example, a density of 3.0 gives a
        // radius of 24 px.
        mRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 按圆角矩形裁剪后再画图
        mPath.reset();
        // The rect is rebuilt on every draw so the clip follows the view's current size after a
        // layout change.
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Saving before the clip and restoring after the super draw keeps the rounded clip from
        // affecting anything drawn later on the same canvas.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
