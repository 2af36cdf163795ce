/*
 * Paints a live ripple around a circular avatar as a Drawable. It draws a steady 2dp outline on
 * the avatar radius and a wider 5dp ring just outside it. A ValueAnimator pulses the outer ring's
 * alpha between 0x50 and 0, and each update invalidates the drawable. The animator is cancelled on
 * detach and started by attach or by any later draw.
 */
package com.netease.cloudmusic.ui;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.resources2.ColorRes2;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

public class LivingRippleDecoratorHolder extends Drawable {

    private Paint mOutLinePaint;
    private Paint mRipplePaint;
    private AvatarImage mHost;
    private long mAnimatorDuration = 1000;
    private ValueAnimator mAnimator;

    public LivingRippleDecoratorHolder(AvatarImage host) {
        // Alpha runs from 0x50 (80) to 0. REVERSE with INFINITE repeat makes each leg take
        // mAnimatorDuration, so 80 to 0 and back takes 2000 ms.
        mAnimator = ValueAnimator.ofInt(0x50, 0);
        mHost = host;
        mOutLinePaint = new Paint();
        mOutLinePaint.setAntiAlias(true);
        mOutLinePaint.setStyle(Paint.Style.STROKE);
        mOutLinePaint.setStrokeWidth(NeteaseMusicUtils.dpToPx(2.0F));
        mOutLinePaint.setColor(host.getContext().getResources().getColor(ColorRes2.livingRipple));

        mRipplePaint = new Paint();
        mRipplePaint.setAntiAlias(true);
        mRipplePaint.setStyle(Paint.Style.STROKE);
        mRipplePaint.setAlpha(0);
        mRipplePaint.setStrokeWidth(NeteaseMusicUtils.dpToPx(5.0F));
        // setColor also replaces the alpha with the colour's own, so the 0 set above does not hold
        // after this line. The animator sets it again from the first update.
        mRipplePaint.setColor(host.getContext().getResources().getColor(ColorRes2.livingRipple));

        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.setDuration(mAnimatorDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (int) animation.getAnimatedValue();
                mRipplePaint.setAlpha(alpha);
                invalidateSelf();
            }
        });
    }

    private void start(){
        if (!mAnimator.isRunning()) {
            mAnimator.start();
        }
    }

    public void attachOrDetach(boolean attach) {
        // Cancelling first restarts the pulse from 0x50 when re-attached, rather than resuming it.
        mAnimator.cancel();
        if (attach) {
            start();
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.save();
        canvas.drawCircle(mHost.getWidth()/2f,mHost.getHeight()/2f,mHost.mRadius,mOutLinePaint);
        canvas.restore();

        canvas.save();
        // Drawn 2dp outside the avatar radius so the wider ripple stroke sits around the outline.
        canvas.drawCircle(mHost.getWidth()/2f,mHost.getHeight()/2f,mHost.mRadius + NeteaseMusicUtils.dpToPx(2.0F),mRipplePaint);
        canvas.restore();
        // Restarts the animator whenever it is not running, so drawing after a detach starts the
        // pulse again.
        start();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorfilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

}
