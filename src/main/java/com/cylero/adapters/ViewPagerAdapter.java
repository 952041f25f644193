/*
 * Supplies five fixed pages to a ViewPager and builds each page's fragment from its position. Page
 * 0 is ChildListFragment when Config.isParent is set and ChildFragment otherwise, read at the
 * moment getItem is called. Pages 1 to 4 are balance, discovery, nearby and mine.
 */
package com.cylero.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cylero.Config;
import com.cylero.fragments.BalanceFragment;
import com.cylero.fragments.ChildFragment;
import com.cylero.fragments.ChildListFragment;
import com.cylero.fragments.DiscoveryFragment;
import com.cylero.fragments.MineFragment;
import com.cylero.fragments.MyFragment;
import com.cylero.fragments.NearbyFragment;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * This count must match the cases in getItem, which covers positions 0 through 4.
     */
    private static final int NUM_ITEMS = 5;

    public ViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    @Override
    public Fragment getItem(int position) {
        MyFragment fragment = null;
        switch (position) {
            case 0:
                // The flag is read only when this page's fragment is created, so changing it later
                // does not rebuild an existing page.
                fragment = Config.isParent ? ChildListFragment.newInstance() : ChildFragment.newInstance();
                break;
            case 1:
                fragment = BalanceFragment.newInstance();
                break;
            case 2:
                fragment = DiscoveryFragment.newInstance();
                break;
            case 3:
                fragment = NearbyFragment.newInstance();
                break;
            case 4:
                fragment = MineFragment.newInstance();
                break;
        }
        return fragment;
    }
}
