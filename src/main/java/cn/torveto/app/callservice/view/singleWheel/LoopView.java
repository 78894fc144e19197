/*
 * A single-column wheel picker. Its position is mOffset, a pixel scroll in which item i sits at
 * the center when the offset equals i times mItemHeight. A GestureDetector drags the offset or
 * starts a fling. The mAnimation runnable advances the OverScroller every 16 ms, then settles on
 * the nearest item and finally calls select, which wraps the index, snaps the offset and notifies
 * the listener. mState records which of these phases the animation is in. In loop mode the items
 * repeat without end; setNotLoop limits the offset to the list's range.
 */
package cn.torveto.app.callservice.view.singleWheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 单列滚轮选择器: 拖动或快速滑动后停在某一项上, 并把该项的下标回调给监听器
 */
public class LoopView extends View {
    /**
     * IDLE means no animation is running, FLINGING is the free fling, and SETTLING is the short
     * snap onto an item.
     */
    private static final int IDLE = 0, FLINGING = 1, SETTLING = 2;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private final GestureDetector mDetector;
    private List<String> mItems = new ArrayList<>();
    private OnItemSelectedListener mListener;
    /**
     * Looping is on by default; setNotLoop turns it off.
     */
    private boolean mLoop = true;
    /**
     * Twice the text size in pixels, set by setTextSize.
     */
    private float mItemHeight;
    /** 滚动距离(像素), 0 表示第0项在中间 */
    private int mOffset;
    /**
     * Always a valid index after select, from 0 to size minus 1.
     */
    private int mSelected;
    private int mState = IDLE;

    private final Runnable mAnimation = new Runnable() {
        @Override
        public void run() {
            // The scroller is still moving: copy its position and keep polling.
            if (mScroller.computeScrollOffset()) {
                mOffset = mScroller.getCurrY();
                invalidate();
                postDelayed(this, 16);
            } else if (mState == FLINGING) {
                // The fling ended between items, so snap to the nearest one.
                settle();
            } else if (mState == SETTLING) {
                mState = IDLE;
                // The snap has ended: mOffset is now a whole multiple of the item height, and this
                // picks that item.
                select(Math.round(mOffset / mItemHeight));
            }
        }
    };

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or snap in progress, so the finger takes over from
                // where the wheel is.
                removeCallbacks(mAnimation);
                mScroller.forceFinished(true);
                mState = IDLE;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which raises the offset and
                // moves the items up.
                mOffset = clamp(mOffset + (int) distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mState = FLINGING;
                // The velocity is negated because a downward flick should lower the offset; the
                // Integer limits are halved and clamped, which leaves loop mode practically
                // unbounded and keeps non-loop mode between 0 and the last item.
                mScroller.fling(0, mOffset, 0, (int) -velocityY, 0, 0, clamp(Integer.MIN_VALUE / 2), clamp(Integer.MAX_VALUE / 2));
                post(mAnimation);
                return true;
            }
        });
    }

    public void setNotLoop() {
        mLoop = false;
    }

    public void setListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setItems(List<String> items) {
        mItems = items;
        invalidate();
    }

    /** 设置初始选中项, 并回调监听器 */
    public void setInitPosition(int position) {
        // The offset is based on the raw position, but select wraps the index and then resets the
        // offset from it.
        mOffset = (int) (position * mItemHeight);
        select(position);
    }

    public void setTextSize(float size) {
        mPaint.setTextSize(size * getResources().getDisplayMetrics().density);
        mItemHeight = mPaint.getTextSize() * 2;
        // Recomputed from the selected index, so the same item stays centered after the row height
        // changes.
        mOffset = (int) (mSelected * mItemHeight);
        requestLayout();
        invalidate();
    }

    private int clamp(int offset) {
        if (mLoop) {
            return offset;
        }
        // For example, 10 items with a row height of 64 allow 0 to 576; an empty list gives 0.
        return Math.max(0, Math.min(offset, (int) ((mItems.size() - 1) * mItemHeight)));
    }

    private void settle() {
        mState = SETTLING;
        // For example, an offset of 150 with a row height of 64 gives 2.34, which rounds to item 2
        // and a target of 128, so the snap moves -22 pixels in 200 ms.
        int target = (int) (Math.round(mOffset / mItemHeight) * mItemHeight);
        mScroller.startScroll(0, mOffset, 0, target - mOffset, 200);
        post(mAnimation);
    }

    private void select(int index) {
        if (mItems.isEmpty()) {
            return;
        }
        mSelected = index(index);
        // Putting the offset back within one lap keeps it small in loop mode; the drawing looks
        // the same because the items repeat every size times mItemHeight.
        mOffset = (int) (mSelected * mItemHeight);
        invalidate();
        if (mListener != null) {
            mListener.onItemSelected(mSelected);
        }
    }

    private int index(int i) {
        int n = mItems.size();
        // Wraps any integer into range: with 5 items, -1 gives 4 and 7 gives 2.
        return ((i % n) + n) % n;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems.isEmpty()) {
            return false;
        }
        // The detector runs first, so a fling seen on this UP has already set FLINGING and skips
        // the settle below.
        mDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A drag that ends without a fling settles here.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mState == IDLE) {
            settle();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for seven rows of height unless the parent dictates otherwise.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemHeight * 7), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        // Shifts the baseline so the text is centered vertically on y.
        float textOffset = -(mPaint.descent() + mPaint.ascent()) / 2;
        // First and last rows that can reach the view; with a height of 448, a row height of 64
        // and an offset of 128, the range is -2 to 6.
        int first = (int) Math.floor((mOffset - centerY) / mItemHeight);
        int last = (int) Math.ceil((mOffset + centerY) / mItemHeight);
        for (int i = first; i <= last; i++) {
            // Outside loop mode, rows before the first item and after the last stay blank.
            if (!mLoop && (i < 0 || i >= mItems.size())) {
                continue;
            }
            float y = centerY + i * mItemHeight - mOffset;
            // Only the row whose center lies within half a row of the middle gets the dark color.
            boolean center = Math.abs(y - centerY) < mItemHeight / 2;
            mPaint.setColor(center ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            canvas.drawText(mItems.get(index(i)), getWidth() / 2f, y + textOffset, mPaint);
        }
        // The two lines frame the middle row.
        mPaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mPaint);
    }
}
