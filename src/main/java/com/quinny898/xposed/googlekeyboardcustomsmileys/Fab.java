/*
 * Draws a clickable round button. onDraw fills the largest circle that fits the view in the colour
 * from setFabColor, then centres the drawable at its own size. Each setter calls invalidate, so
 * the change shows on the next draw.
 */
package com.quinny898.xposed.googlekeyboardcustomsmileys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/** A round floating action button: a filled circle with an icon centred on it. */
public class Fab extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable mDrawable;

    public Fab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setFabColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setFabDrawable(Drawable drawable) {
        mDrawable = drawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The radius is the smaller half-side, so a 100 by 60 view gets a circle of radius 30
        // centred at (50, 30).
        canvas.drawCircle(cx, cy, Math.min(cx, cy), mPaint);
        if (mDrawable != null) {
            int w = mDrawable.getIntrinsicWidth() / 2, h = mDrawable.getIntrinsicHeight() / 2;
            mDrawable.setBounds((int) cx - w, (int) cy - h, (int) cx + w, (int) cy + h);
            mDrawable.draw(canvas);
        }
    }
}
