// Stand-in for BGARefreshLayout's BGANormalRefreshViewHolder (cn.bingoogolapple:bga-refreshlayout),
// which is not served for this support-library app; only the members this app calls.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;

/**
 * The plain refresh view holder: loading more is on when isLoadingMoreEnabled is true.
 */
public class BGANormalRefreshViewHolder extends BGARefreshViewHolder {
    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }
}
