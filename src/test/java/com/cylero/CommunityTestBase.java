package com.cylero;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cylero.api.UserService;
import com.cylero.models.User;
import com.cylero.views.SubView;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/**
 * Steps shared by the discovery, nearby, activity, profile and feedback tests (test helper T4):
 * Main on one of its pages, list rows, and the material dialogs the screens open.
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

    /** The logged-in parent's child with this login name. */
    static User child(Account child) throws Exception {
        for (User u : ok(service(UserService.class).listChildren()).build().data) {
            if (child.name.equals(u.username)) {
                return u;
            }
        }
        throw new AssertionError("no child " + child.name);
    }

    static User me() throws Exception {
        return ok(service(UserService.class).getDetail()).build().data;
    }

    /** Waits until the list holds this many rows. */
    static void waitForRows(RecyclerView list, int rows) {
        waitFor(() -> list.getAdapter().getItemCount() == rows);
    }

    /** Lays the list out and returns the row view that takes clicks at this position. */
    static View row(RecyclerView list, int position) {
        layOut(list, 1920);
        return subView(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Scrolls a short list window down to its end, which asks for the next page. */
    static void loadMore(RecyclerView list) {
        layOut(list, 300);
        list.scrollBy(0, 100000);
        idle();
    }

    private static void layOut(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
    }

    private static View subView(View view) {
        if (view instanceof SubView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = subView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static MaterialDialog dialog() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static void confirmDialog() {
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** Types into the input dialog shown last and confirms it. */
    static void enter(String text) {
        dialog().getInputEditText().setText(text);
        confirmDialog();
    }

    /** Sets the date picker dialog shown last (month from 1) and confirms it. */
    static void pickDate(int year, int month, int day) {
        ((DatePicker) dialog().getCustomView().findViewById(R.id.date_picker)).updateDate(year, month - 1, day);
        confirmDialog();
    }

    static void pickTime(int hour, int minute) {
        TimePicker picker = dialog().getCustomView().findViewById(R.id.time_picker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        confirmDialog();
    }

    /** Clicks and returns the toast it shows at once. */
    static String clickForToast(View view) {
        ShadowToast.reset();
        view.performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the button inside a PickerButton. */
    static void clickPicker(Activity screen, int pickerId) {
        screen.findViewById(pickerId).findViewById(R.id.button).performClick();
        idle();
    }
}
