// Stand-in for an outside library's view (not rebuilt): draws a bitmap sliding down from above
// into place over about 500 ms, then tells the listener.
package com.solid.lock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class DownView extends View {
    private Bitmap bitmap;
    private float offset;

    public DownView(Context context) {
        super(context);
    }

    public DownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /** Slides the bitmap from one bitmap height above down to the top, then calls the listener. */
    public void startDown(final OnDownFinishListener listener) {
        float start = bitmap == null ? 0 : -bitmap.getHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(start, 0);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onDownFinished();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, offset, null);
        }
    }

    public interface OnDownFinishListener {
        void onDownFinished();
    }
}
