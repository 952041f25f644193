/*
 * Tests MainActivity's bottom navigation for a parent and for a child, and the posting of a
 * location fix once permission is granted. Role checks log in, start Main and let assertPages tap
 * every bar item while checking the pager index and the fragment class on each page. The location
 * test sets a last known GPS fix before Main starts, grants the permissions Main asked for, and
 * polls the server's nearby list until the parent's stored position matches.
 */
package com.cylero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.cylero.api.UserService;
import com.cylero.fragments.BalanceFragment;
import com.cylero.fragments.ChildFragment;
import com.cylero.fragments.ChildListFragment;
import com.cylero.fragments.DiscoveryFragment;
import com.cylero.fragments.MineFragment;
import com.cylero.fragments.NearbyFragment;
import com.cylero.models.ListUsersResponse;
import com.cylero.models.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Random;

public class MainTest extends AppTestBase {
    /**
     * The order matches the `pages` array in assertPages, so item i must bring up pager page i.
     */
    private static final int[] ITEMS = {R.id.navigation_baby, R.id.navigation_balance,
            R.id.navigation_discovery, R.id.navigation_nearby, R.id.navigation_mine};

    /** Job 6: the bottom bar switches the five pages; parent and child get their own menu and page 0. */
    @Test
    public void bottomBarSwitchesPagesPerRole() throws Exception {
        logIn(newParent(), true);
        assertPages(start(MainActivity.class), "Children", ChildListFragment.class);

        // The child is created while the parent is still logged in; only then does the child log
        // in.
        Account child = newChild("Kid", "2016-05-06", 2);
        logIn(child, false);
        assertPages(start(MainActivity.class), "Home", ChildFragment.class);
    }

    /** Job 7: Main asks for location, and once granted takes a fix and posts it to the server. */
    @Test
    public void postsLocationFixOnceGranted() throws Exception {
        Account parent = logIn(newParent(), true);
        Random random = new Random();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // A random fix, latitude 10 to 60 and longitude 60 to 160, sets this run's post apart from
        // earlier ones.
        fix.setLatitude(10 + random.nextInt(50) + random.nextDouble());
        fix.setLongitude(60 + random.nextInt(100) + random.nextDouble());
        Context app = RuntimeEnvironment.getApplication();
        // The fix is in place before Main starts so it is ready as soon as permission is granted.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        MainActivity main = start(MainActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)));

        // The shadow grants the permissions, and the result callback is then invoked directly with
        // every entry granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // The fix is truncated to millionths of a degree, for example 12.3456789 to 12345678, the
        // unit the nearby query takes.
        long latitudeE6 = (long) (fix.getLatitude() * 1E6);
        long longitudeE6 = (long) (fix.getLongitude() * 1E6);
        waitFor(() -> {
            for (User u : ((ListUsersResponse) ok(service(UserService.class)
                    .listNearbyUsers(latitudeE6, longitudeE6)).build()).data) {
                if (u.id == parent.id) {
                    // A difference of 1 allows the app's own conversion to round where this code
                    // truncates.
                    return Math.abs(u.latitudeE6 - latitudeE6) <= 1 && Math.abs(u.longitudeE6 - longitudeE6) <= 1;
                }
            }
            // While the parent is not yet listed, waitFor keeps polling.
            return false;
        });
        // Main also keeps the fix in Config.
        assertEquals(fix.getLatitude(), Config.latitude, 1e-9);
    }

    private static void assertPages(MainActivity main, String firstTitle, Class<?> first) {
        BottomNavigationView bar = main.findViewById(R.id.navigation);
        assertEquals(firstTitle, bar.getMenu().getItem(0).getTitle().toString());
        ViewPager pager = main.findViewById(R.id.view_pager);
        Class<?>[] pages = {first, BalanceFragment.class, DiscoveryFragment.class, NearbyFragment.class, MineFragment.class};
        assertTrue(first.isInstance(page(main, 0)));
        // Clicking from the last item down makes every click a real change of page and ends by
        // coming back to page 0.
        for (int i = ITEMS.length - 1; i >= 0; i--) {
            main.findViewById(ITEMS[i]).performClick();
            idle();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(pages[i].isInstance(page(main, i)));
        }
    }

    private static Fragment page(MainActivity main, int position) {
        // The tag follows the FragmentPagerAdapter form "android:switcher:<view id>:<position>"
        // and finds only fragments already added, which is why each switch idles first.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }
}
