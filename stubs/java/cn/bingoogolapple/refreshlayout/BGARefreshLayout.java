// Stand-in for BGARefreshLayout (cn.bingoogolapple:bga-refreshlayout), which is not served for
// this support-library app; only the members this app calls.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A SwipeRefreshLayout around one RecyclerView. A pull down, or beginRefreshing(), calls the
 * delegate's onBGARefreshLayoutBeginRefreshing; scrolling the list down until its last item is
 * shown, or a pull up (a drag upward past the touch slop, ended by lifting the finger) while the
 * list can't scroll further down and its last item is shown, calls
 * onBGARefreshLayoutBeginLoadingMore, once until endLoadingMore() when the delegate returns true.
 */
public class BGARefreshLayout extends SwipeRefreshLayout {

    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /**
         * True when a load has started; endLoadingMore() then ends it.
         */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    @Nullable
    private BGARefreshLayoutDelegate delegate;
    @Nullable
    private BGARefreshViewHolder refreshViewHolder;
    private boolean isLoadingMore = false;
    @Nullable
    private RecyclerView recyclerView;
    private float downY;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (delegate != null) {
                    delegate.onBGARefreshLayoutBeginRefreshing(BGARefreshLayout.this);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                recyclerView = (RecyclerView) child;
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0 && isLastItemShown(recyclerView)) {
                            beginLoadingMore();
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && recyclerView != null
                && downY - ev.getY() > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && !recyclerView.canScrollVertically(1) && isLastItemShown(recyclerView)) {
            beginLoadingMore();
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void setRefreshViewHolder(BGARefreshViewHolder refreshViewHolder) {
        this.refreshViewHolder = refreshViewHolder;
    }

    /**
     * Shows the refresh indicator and calls the delegate at once.
     */
    public void beginRefreshing() {
        setRefreshing(true);
        if (delegate != null) {
            delegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    public void endRefreshing() {
        setRefreshing(false);
    }

    public void endLoadingMore() {
        isLoadingMore = false;
    }

    private void beginLoadingMore() {
        if (isLoadingMore || delegate == null || refreshViewHolder == null
                || !refreshViewHolder.isLoadingMoreEnabled()) {
            return;
        }
        isLoadingMore = true;
        if (!delegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            isLoadingMore = false;
        }
    }

    private static boolean isLastItemShown(@NonNull RecyclerView recyclerView) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int childCount = recyclerView.getChildCount();
        if (adapter == null || childCount == 0) {
            return false;
        }
        View lastChild = recyclerView.getChildAt(childCount - 1);
        return recyclerView.getChildAdapterPosition(lastChild) == adapter.getItemCount() - 1;
    }
}
