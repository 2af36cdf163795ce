/*
 * Draws a 270-degree stroked arc whose start angle turns with elapsed time. The arc is inset by
 * half the stroke width, so the stroke stays inside the bounds. start() records the start time and
 * schedules this drawable as a Runnable every 16 ms; each run redraws and schedules the next frame
 * until stop() clears the flag and unschedules it. When stopped, the arc begins at the top.
 */
package app.dialog.core.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A spinning arc of the given colour and stroke width, one turn a second while started.
 */
public class LoadingDrawable extends Drawable implements Animatable, Runnable {

    private static final long FRAME_MS = 16;
    private static final long TURN_MS = 1000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();
    private boolean mRunning;
    private long mStartTime;

    public LoadingDrawable(int color, float width) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(width);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Half the stroke lies outside the arc's path, so insetting by half keeps the whole stroke
        // inside the bounds.
        float inset = mPaint.getStrokeWidth() / 2;
        mArc.set(getBounds());
        mArc.inset(inset, inset);
        long elapsed = mRunning ? SystemClock.uptimeMillis() - mStartTime : 0;
        // Example: 1250 ms elapsed gives 250 % 1000 × 360 / 1000 = 90 degrees; the −90 below turns
        // 0 degrees to point straight up.
        float start = (elapsed % TURN_MS) * 360f / TURN_MS;
        canvas.drawArc(mArc, start - 90, 270, false, mPaint);
    }

    @Override
    public void start() {
        // Guarded so a second start neither restarts the turn nor queues a second frame callback.
        if (mRunning) return;
        mRunning = true;
        mStartTime = SystemClock.uptimeMillis();
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!mRunning) return;
        mRunning = false;
        unscheduleSelf(this);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void run() {
        // A frame that was already queued when stop ran ends here without scheduling another.
        if (!mRunning) return;
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent, as the arc covers only part of its bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
