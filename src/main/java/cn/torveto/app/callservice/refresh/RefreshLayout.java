/*
 * Extends SwipeRefreshLayout so that one listener hears both the parent's pull-down refresh (TOP)
 * and a push-up at the end of a list (BOTTOM), both decided when the finger lifts.
 * dispatchTouchEvent compares the refreshing state before and after the parent handles each event,
 * and finds the list by searching the descendants. While a refresh is running no callback fires,
 * so the caller has to end each refresh with setRefreshing(false) before the next one can start.
 */
package cn.torveto.app.callservice.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * 下拉刷新(TOP), 列表滚动到最后一项后上拉加载更多(BOTTOM)
 * 只用本类的OnRefreshListener, 父类的监听器不设置
 */
public class RefreshLayout extends SwipeRefreshLayout {
    /**
     * The distance in pixels that a finger must move before it counts as a drag, scaled to the
     * device.
     */
    private final int mTouchSlop;
    private float mDownY;
    private OnRefreshListener mListener;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Takes the nested interface declared below, not the parent's, so the parent's own refresh
     * listener stays unset.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 松手时: 下拉使父类进入刷新状态则回调TOP(不等刷新动画结束); 列表已到最后一项且上拉则回调BOTTOM
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        // Read before the parent runs, so that an UP which starts a refresh can be told apart from
        // one that arrives while a refresh is already running.
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !wasRefreshing && mListener != null) {
            // The parent entered refreshing during this UP.
            if (isRefreshing()) {
                mListener.onRefresh(RefreshLayoutDirection.TOP);
            } else if (mDownY - ev.getY() > mTouchSlop && isAtBottom()) {
                // Reached only when the finger lifted more than the touch slop above where it went
                // down, for example down at 800 and up at 760 with a slop of 24; the parent did
                // not start the spinner, so it is shown here.
                setRefreshing(true);
                mListener.onRefresh(RefreshLayoutDirection.BOTTOM);
            }
        }
        return handled;
    }

    private boolean isAtBottom() {
        AbsListView list = findList(this);
        // An empty list never counts as at the bottom; with 20 items, position 19 must be visible.
        return list != null && list.getCount() > 0 && list.getLastVisiblePosition() == list.getCount() - 1;
    }

    /**
     * Searches depth-first in child order and returns this view itself, or the first AbsListView
     * it finds, or null.
     */
    private static AbsListView findList(View view) {
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    public interface OnRefreshListener {
        void onRefresh(RefreshLayoutDirection direction);
    }
}
