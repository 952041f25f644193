/*
 * Tests the Nearby page of Main against the server. The first test places an activity and a
 * child's shared task a short way from a fixed position and saves the parent's name. It then
 * switches between the activity, user and task tabs and checks which markers are drawn and which
 * screen each one opens. The second test clears the position and expects a toast and no markers.
 * The marker helper finds a marker through the text label drawn right after it in the map's first
 * child view.
 */
package com.cylero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.cylero.api.ActivityService;
import com.cylero.api.TaskService;
import com.cylero.api.UserService;
import com.cylero.models.Task;

import org.junit.Test;

public class NearbyTest extends CommunityTestBase {

    /** Job 23: the tabs show nearby activities, users and shared tasks; a marker opens its activity or task. */
    @Test
    public void markersOfNearbyThingsOpenTheirDetail() throws Exception {
        double[] here = somewhere();
        // Positions go to the server in millionths of a degree, rounded. For example, 30.5 becomes
        // 30,500,000.
        long latitudeE6 = Math.round(here[0] * 1e6);
        long longitudeE6 = Math.round(here[1] * 1e6);
        Account parent = logIn(newParent(), true);
        String name = unique("Neighbour");
        ok(service(UserService.class).updateUserName(name));
        String title = unique("Picnic");
        // The activity is placed 3000 millionths of a degree, 0.003 degrees, north of here, and
        // the task below is placed 0.002 degrees east, so each lies near the position but not on
        // it.
        ok(service(ActivityService.class).addActivity(title, "Bring food", "2030-05-20 09:30", "Park",
                latitudeE6 + 3000, longitudeE6));
        Account child = newChild("Kid", "2012-01-01", 1);
        long childId = child(child).id;
        ok(service(TaskService.class).addTask("Sweep the yard", 2, 5, childId));
        Task task = ok(service(TaskService.class).listChildTasks(childId, 0, 0)).build().data.get(0);
        logIn(child, false);
        // Only the child shares the task, so the parent logs back in afterwards to view the map.
        ok(service(TaskService.class).shareTask(task.id, latitudeE6, longitudeE6 + 2000));
        logIn(parent, true);
        // The position is set after all the setup calls and before Main opens on the Nearby tab.
        locateAt(here[0], here[1]);

        MainActivity main = mainOn(R.id.navigation_nearby);
        waitFor(() -> marker(main, title) != null);
        // The bottom button container shows on the activities tab and is expected to be gone on
        // the users tab.
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_button_container).getVisibility());
        marker(main, title).performClick();
        Activity detail = next(main);
        assertTrue(detail instanceof ActivityDetailActivity);
        assertTrue(texts(detail.getWindow().getDecorView()).contains(title));

        // The parent's own position must be stored on the server before the users tab can list the
        // parent under the saved name.
        waitFor(() -> me().latitudeE6 != null);
        main.findViewById(R.id.users_nearby_button).performClick();
        waitFor(() -> marker(main, name) != null);
        // Switching to users must remove the activity marker.
        assertNull(marker(main, title));
        marker(main, name).performClick();
        // A user marker opens no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.GONE, main.findViewById(R.id.bottom_button_container).getVisibility());

        main.findViewById(R.id.tasks_nearby_button).performClick();
        waitFor(() -> marker(main, child.name) != null);
        marker(main, child.name).performClick();
        Activity taskDetail = next(main);
        assertTrue(taskDetail instanceof TaskDetailActivity);
        assertTrue(texts(taskDetail.getWindow().getDecorView()).contains("Sweep the yard"));

        // A tab left before its reply came still draws its markers, which open their own detail.
        main.findViewById(R.id.activities_nearby_button).performClick();
        // Both tabs are tapped at once, so the activities reply can arrive after the tasks tab is
        // chosen, and both kinds of marker must then be drawn.
        main.findViewById(R.id.tasks_nearby_button).performClick();
        waitFor(() -> marker(main, title) != null && marker(main, child.name) != null);
        marker(main, title).performClick();
        assertTrue(next(main) instanceof ActivityDetailActivity);
    }

    /** Without a position fix the map stays empty and says it cannot get the position. */
    @Test
    public void withoutPositionNothingIsFetched() throws Exception {
        logIn(newParent(), true);
        // Clearing both coordinates leaves the app with no position fix before Main opens.
        Config.latitude = null;
        Config.longitude = null;
        MainActivity main = mainOn(R.id.navigation_nearby);
        waitForToast(string(R.string.cannot_get_current_position));
        // A child count of zero in the overlay view means no marker or label was drawn.
        assertEquals(0, overlays(main).getChildCount());
    }

    /**
     * Casts the map's first child to a ViewGroup that holds the markers and their labels.
     */
    private static ViewGroup overlays(Activity main) {
        return (ViewGroup) ((MapView) main.findViewById(R.id.map_view)).getChildAt(0);
    }

    /** The marker drawn for the item with this title, or null. */
    private static View marker(Activity main, String title) {
        ViewGroup overlays = overlays(main);
        // The loop starts at index 1 because each label comes right after its marker. For example,
        // a matching label at index 3 returns the marker at index 2.
        for (int i = 1; i < overlays.getChildCount(); i++) {
            View label = overlays.getChildAt(i);
            if (label instanceof TextView && title.equals(((TextView) label).getText().toString())) {
                return overlays.getChildAt(i - 1);
            }
        }
        return null;
    }
}
