/*
 * Paints a rounded light track and a darker rounded fill whose width follows a 0 to 100 progress
 * value, then draws the normal button text on top.
 */
package junkclean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that fills from the left with its progress (0..100), behind its text.
 */
public class ProgressButton extends Button {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Clamped, so 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(0xFF6E9BD3);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The fill width is the progress share of the width, e.g. 40 on a 300px button gives
        // 120px.
        rect.right = getWidth() * progress / 100f;
        paint.setColor(0xFF0D47A1);
        canvas.drawRoundRect(rect, radius, radius, paint);
        super.onDraw(canvas);
    }
}
