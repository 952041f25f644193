package com.cylero;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.BottomNavigationView;
import android.widget.TimePicker;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

/**
 * Steps shared by the discovery, nearby, activity, profile and feedback tests (test helper T4):
 * Main on one of its pages, a position on the map, and the input and time dialogs the screens open.
 */
abstract class CommunityTestBase extends AppTestBase {
    private static final Random RANDOM = new Random();

    /** Main for the logged-in user, switched by the bottom bar to the page of this menu item. */
    static MainActivity mainOn(int navigationItemId) {
        MainActivity main = start(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(navigationItemId);
        idle();
        return main;
    }

    /** The position a test gave the app is not left for the next. */
    @After
    public void forgetPosition() {
        Config.latitude = null;
        Config.longitude = null;
    }

    static String unique(String text) {
        return text + " " + RANDOM.nextInt(1_000_000_000);
    }

    /** A random spot on the map, away from where other tests put things. */
    static double[] somewhere() {
        return new double[] {-40 + RANDOM.nextInt(30_000) / 1000.0, -80 + RANDOM.nextInt(100_000) / 1000.0};
    }

    /** Grants the location permissions and gives the device a GPS fix, for Main to pick up. */
    static void locateAt(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Types into the input dialog shown last and confirms it. */
    static void enter(String text) {
        dialog().getInputEditText().setText(text);
        confirmDialog();
    }

    /** Sets the time picker dialog shown last and confirms it. */
    static void pickTime(int hour, int minute) {
        TimePicker picker = dialog().getCustomView().findViewById(R.id.time_picker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        confirmDialog();
    }
}
