// Stand-in for RecyclerViewPager (com.lsjwzh:recyclerviewpager), which is not served for this
// support-library app; only the members this app calls.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that pages one item at a time through the support library's PagerSnapHelper.
 * When a scroll comes to rest on another page than the one it started from, each
 * OnPageChangedListener is told the old and the new page.
 */
public class RecyclerViewPager extends RecyclerView {

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<OnPageChangedListener> onPageChangedListeners = new ArrayList<>();
    /**
     * The page at the start of the running scroll, or of the last one; NO_POSITION before any.
     */
    private int position = NO_POSITION;
    private int prevScrollState = SCROLL_STATE_IDLE;

    public RecyclerViewPager(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        snapHelper.attachToRecyclerView(this);
    }

    public void addOnPageChangedListener(@NonNull OnPageChangedListener listener) {
        onPageChangedListeners.add(listener);
    }

    /**
     * The adapter position of the page shown. While the shown views are not bound to positions
     * (e.g. between notifyDataSetChanged and the next layout), the last page known; NO_POSITION
     * (-1) before there was one.
     */
    public int getCurrentPosition() {
        int shown = getShownPosition();
        return shown != NO_POSITION ? shown : position;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (prevScrollState == SCROLL_STATE_IDLE && state != SCROLL_STATE_IDLE) {
            position = getCurrentPosition();
        } else if (state == SCROLL_STATE_IDLE) {
            int oldPosition = position;
            int newPosition = getShownPosition();
            if (newPosition != NO_POSITION && newPosition != oldPosition) {
                position = newPosition;
                for (OnPageChangedListener listener : onPageChangedListeners) {
                    listener.OnPageChanged(oldPosition, newPosition);
                }
            }
        }
        prevScrollState = state;
    }

    private int getShownPosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return NO_POSITION;
        }
        View snapView = snapHelper.findSnapView(layoutManager);
        return snapView == null ? NO_POSITION : getChildAdapterPosition(snapView);
    }
}
