// Stand-in for BGARefreshLayout's BGARefreshViewHolder (cn.bingoogolapple:bga-refreshlayout),
// which is not served for this support-library app; only the members this app calls.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;

/**
 * What BGARefreshLayout.setRefreshViewHolder takes. The pull-down indicator is the
 * SwipeRefreshLayout's own; the holder only says whether reaching the list's end loads more.
 */
public abstract class BGARefreshViewHolder {
    private final boolean isLoadingMoreEnabled;

    public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        this.isLoadingMoreEnabled = isLoadingMoreEnabled;
    }

    public boolean isLoadingMoreEnabled() {
        return isLoadingMoreEnabled;
    }
}
