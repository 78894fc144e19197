/*
 * Draws ripples: while running, a runnable adds a circle start time every mSpeed milliseconds.
 * onDraw turns each circle's age into a fraction of mDuration, which sets both the radius and the
 * fading alpha, and drops circles that have finished. The view redraws itself every 16 ms as long
 * as any circle remains, so after stop the circles already sent out fade away by themselves.
 */
package cn.torveto.app.callservice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 水波纹效果: 每隔speed毫秒从中心发出一个圆, 在duration毫秒内扩散到边缘并淡出
 */
public class WaveView extends View {
    /**
     * Lifetime of one circle, in milliseconds.
     */
    private long mDuration = 2000;
    /**
     * Interval between new circles, in milliseconds; with the defaults about four circles are
     * alive at once.
     */
    private int mSpeed = 500;
    private Interpolator mInterpolator = new LinearInterpolator();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Start times from SystemClock.uptimeMillis, oldest first.
     */
    private final List<Long> mCircles = new ArrayList<>();
    private boolean mRunning;

    private final Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            if (mRunning) {
                mCircles.add(SystemClock.uptimeMillis());
                invalidate();
                // The runnable reposts itself, so one start call keeps circles coming until stop.
                postDelayed(this, mSpeed);
            }
        }
    };

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width of 2 dp, converted to pixels.
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void start() {
        if (!mRunning) {
            mRunning = true;
            // Runs at once, so the first circle appears without waiting a full interval; the
            // mRunning check stops a second chain of posts.
            mCreateCircle.run();
        }
    }

    /** 停止发出新的圆, 已发出的继续淡出 */
    public void stop() {
        mRunning = false;
        // Also removes the pending post, so no circle is added after stop even if the next run was
        // already queued.
        removeCallbacks(mCreateCircle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Circles grow until they touch the nearer edge of the view.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long now = SystemClock.uptimeMillis();
        Iterator<Long> iterator = mCircles.iterator();
        while (iterator.hasNext()) {
            // For example, with a duration of 2000 a circle that is 500 ms old gives a fraction of
            // 0.25.
            float fraction = (now - iterator.next()) / (float) mDuration;
            if (fraction >= 1) {
                iterator.remove();
                continue;
            }
            // At 0.25 the alpha is 191, falling to 0 as the circle ends.
            mPaint.setAlpha((int) (255 * (1 - fraction)));
            // The interpolator shapes only the radius; with the linear default, 0.25 gives a
            // quarter of the maximum radius.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                    maxRadius * mInterpolator.getInterpolation(fraction), mPaint);
        }
        if (!mCircles.isEmpty()) {
            // Keeps animating at about 60 frames per second only while circles remain, so an idle
            // view stops redrawing.
            postInvalidateDelayed(16);
        }
    }
}
