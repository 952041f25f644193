/*
 * Drives the activity screens (publish, modify, detail and the my and signed-up lists) against the
 * stub server, and checks both what the screens show and what the server keeps. For the server
 * side it calls ActivityService directly through ok(). Each logIn writes the session into Config
 * and the preferences, so a later logIn switches which user both the screens and the direct
 * service calls act as. When a screen starts another for a result, the test starts that screen
 * itself with the captured intent and then passes its result code and intent to receiveResult on
 * the caller. Server replies arrive off the main thread, so the waitFor helpers idle the looper
 * until the expected toast, text or row count appears.
 */
package com.cylero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cylero.api.ActivityService;
import com.cylero.api.LoginService;
import com.cylero.misc.BuilderDataError;
import com.squareup.moshi.Moshi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each test makes fresh parent accounts, so the records a test reads back from the server are only
 * the ones it creates itself.
 */
public class ActivityTest extends CommunityTestBase {

    /** Job 24: title, content, an address picked on the map by long press, date and time. */
    @Test
    public void publishWithAddressPickedOnMap() throws Exception {
        logIn(newParent(), true);
        // The coordinates are set before the map screen starts, and the long press is then
        // expected to yield exactly these: 31.25 becomes latitudeE6 31250000 and the text
        // "31.250000", with six decimals.
        Config.latitude = 31.25;
        Config.longitude = 121.5;
        AddActivityActivity add = start(AddActivityActivity.class);
        String title = unique("Kite day");
        type(add, R.id.activity_title_edit_text, title);
        type(add, R.id.activity_content_edit_text, "On the hill");

        clickPicker(add, R.id.activity_address_picker_button);
        // The picker only records a start for a result, so the map screen is started here by hand
        // with that same intent.
        IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        Activity map = start(MapActivity.class, pick.intent);
        map.findViewById(R.id.map_view).performLongClick();
        // The long press may open its confirm dialog only after queued work has run, so the looper
        // is idled until a dialog exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        confirmDialog();
        assertTrue(map.isFinishing());
        // Returns the map's result to the add screen by hand, which is what makes the picker text
        // below change.
        shadowOf(add).receiveResult(pick.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("31.250000, 121.500000", pickerText(add, R.id.activity_address_picker_button));

        clickPicker(add, R.id.activity_date_picker_button);
        // pickDate takes the month counting from 1, so 5 is May, and the stored value combines it
        // with the time as "2030-05-20 09:30".
        pickDate(2030, 5, 20);
        clickPicker(add, R.id.activity_time_picker_button);
        pickTime(9, 30);
        add.findViewById(R.id.submit_button).performClick();
        // The submit reply comes on an OkHttp thread, so this polls for the toast instead of
        // checking it at once.
        waitForToast("Activity published");
        assertTrue(add.isFinishing());

        // ok() throws unless the server answers code 0; this fresh user has published only this
        // one activity, so item 0 of page 0 is it.
        com.cylero.models.Activity published = ok(service(ActivityService.class).listMyActivities(0)).build().data.get(0);
        assertEquals(title, published.title);
        assertEquals("2030-05-20 09:30", published.datetime);
        assertEquals("31.250000, 121.500000", published.address);
        // The cast makes assertEquals compare two primitive longs.
        assertEquals(31250000L, (long) published.latitudeE6);
        assertEquals(121500000L, (long) published.longitudeE6);
    }

    /** Publishing asks for each missing field in screen order; a cancelled map pick sets no address. */
    @Test
    public void publishAsksForMissingFields() throws Exception {
        logIn(newParent(), true);
        AddActivityActivity add = start(AddActivityActivity.class);
        View submit = add.findViewById(R.id.submit_button);
        // clickForToast resets the toasts and idles after the click, so the returned text comes
        // only from this click's checks, which run without the server.
        assertEquals(string(R.string.please_input_activity_title), clickForToast(submit));
        type(add, R.id.activity_title_edit_text, "Walk");
        assertEquals(string(R.string.please_input_activity_content), clickForToast(submit));
        type(add, R.id.activity_content_edit_text, "In the park");
        assertEquals(string(R.string.please_select_activity_address), clickForToast(submit));

        clickPicker(add, R.id.activity_address_picker_button);
        // A cancelled pick returns no intent, and the next submit still asks for the address.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(string(R.string.please_select_activity_address), clickForToast(submit));
        clickPicker(add, R.id.activity_address_picker_button);
        // A result built by hand with the three extras the add screen reads; after it, the address
        // is no longer the field that is asked for.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("latitudeE6", 1L).putExtra("longitudeE6", 2L).putExtra("address", "Gate"));
        assertEquals(string(R.string.please_select_activity_date), clickForToast(submit));
        clickPicker(add, R.id.activity_date_picker_button);
        // The date is now set but the time is not, so the next check asks for the time.
        pickDate(2030, 1, 2);
        assertEquals(string(R.string.please_select_activity_time), clickForToast(submit));
        // An empty page 0 shows that none of these refused submits reached the server.
        assertEquals(0, ok(service(ActivityService.class).listMyActivities(0)).build().data.size());
    }

    /** Modifying asks again for a cleared title or content, and for a time the activity lacks. */
    @Test
    public void modifyAsksForMissingFields() throws Exception {
        logIn(newParent(), true);
        // The stored datetime is a bare date with no time, which is why the modify screen later
        // still asks for a time.
        ok(service(ActivityService.class).addActivity("Swim", "At the lake", "2030-06-01", "Lake", 1, 2));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActivityActivity.class)
                .putExtra("activity", ok(service(ActivityService.class).listMyActivities(0)).build().data.get(0));
        UpdateActivityActivity update = start(UpdateActivityActivity.class, intent);
        View submit = update.findViewById(R.id.submit_button);
        // Setting an empty string clears the prefilled title, and the modify screen checks for
        // that as the add screen does.
        type(update, R.id.activity_title_edit_text, "");
        assertEquals(string(R.string.please_input_activity_title), clickForToast(submit));
        type(update, R.id.activity_title_edit_text, "Swim");
        type(update, R.id.activity_content_edit_text, "");
        assertEquals(string(R.string.please_input_activity_content), clickForToast(submit));
        type(update, R.id.activity_content_edit_text, "At the lake");
        // The date picker is filled from the stored value, yet the time picker has nothing to
        // show.
        assertEquals("2030-06-01", pickerText(update, R.id.activity_date_picker_button));
        assertEquals(string(R.string.please_select_activity_time), clickForToast(submit));
    }

    /** Job 25: Nearby's buttons open my activities (paged) and signed-up activities; a long press deletes my own. */
    @Test
    public void myAndSignedUpActivitiesAndDeletingOwn() throws Exception {
        Account me = logIn(newParent(), true);
        String own = unique("Own");
        // Eleven activities are added; the last one made gets the unique title and is expected on
        // row 0, and the other ten fill a first page of ten.
        for (int i = 0; i < 11; i++) {
            ok(service(ActivityService.class).addActivity(i == 10 ? own : "Old " + i, "Mine", "2030-05-20 09:30", "Here", 1, 2));
        }
        // A second parent publishes the activity to sign up for, and reads its id from that
        // parent's own list.
        logIn(newParent(), true);
        String other = unique("Other");
        ok(service(ActivityService.class).addActivity(other, "Theirs", "2030-05-21 10:00", "There", 1, 2));
        long otherId = ok(service(ActivityService.class).listMyActivities(0)).build().data.get(0).id;
        // Logging back in reuses the stored name and password and makes the first user current
        // again.
        logIn(me, true);
        ok(service(ActivityService.class).signUp(otherId));

        MainActivity main = mainOn(R.id.navigation_nearby);
        main.findViewById(R.id.sign_up_activities_button).performClick();
        // next starts the screen the button click asked for, using the recorded intent.
        Activity signedUp = next(main);
        RecyclerView signedUpList = signedUp.findViewById(R.id.activity_list_view);
        waitForRows(signedUpList, 1);
        assertTrue(texts(signedUp.getWindow().getDecorView()).contains(string(R.string.sign_up_activities)));
        assertTrue(texts(row(signedUpList, 0)).contains(other));

        main.findViewById(R.id.my_activities_button).performClick();
        Activity mine = next(main);
        RecyclerView list = mine.findViewById(R.id.activity_list_view);
        waitForRows(list, 10);
        assertTrue(texts(mine.getWindow().getDecorView()).contains(string(R.string.my_activities)));
        // loadMore lays the list out 300 pixels high and scrolls far past its end, which asks for
        // the second page and brings the count from 10 to 11.
        loadMore(list);
        waitForRows(list, 11);
        assertTrue(texts(row(list, 0)).contains(own));
        row(list, 0).performLongClick();
        idle();
        confirmDialog();
        waitForToast("Activity deleted");
        // After the delete, the count drops back to ten and row 0 no longer holds the deleted
        // title.
        waitForRows(list, 10);
        assertTrue(!texts(row(list, 0)).contains(own));
        // Page 1 is empty because the ten activities left all fit on page 0.
        assertEquals(0, ok(service(ActivityService.class).listMyActivities(1)).build().data.size());
    }

    /** Job 26: another user signs up; the creator sees no sign-up but modifies it, and the detail reloads. */
    @Test
    public void otherUserSignsUpCreatorModifies() throws Exception {
        Account creator = logIn(newParent(), true);
        // Published as the creator; the intent carries the activity as the server listed it then.
        Intent intent = detailIntent(unique("Concert"));
        long id = ((com.cylero.models.Activity) intent.getParcelableExtra("activity")).id;
        // A different parent opens the same detail, so the right button is hidden and the sign-up
        // button is offered.
        logIn(newParent(), true);
        Activity detail = start(ActivityDetailActivity.class, intent);
        View signUp = detail.findViewById(R.id.sign_up_button);
        assertEquals(View.GONE, detail.findViewById(R.id.right_button).getVisibility());
        signUp.performClick();
        waitForToast(string(R.string.sign_up_success));
        assertEquals(View.GONE, signUp.getVisibility());
        // Read as the user who signed up; the server reports isSignUp for them.
        assertTrue(ok(service(ActivityService.class).getActivityDetail(id)).build().data.isSignUp);

        logIn(creator, true);
        // The creator reopens the same intent, so the screen itself must tell that the viewer is
        // the creator.
        Activity own = start(ActivityDetailActivity.class, intent);
        assertEquals(View.GONE, own.findViewById(R.id.sign_up_button).getVisibility());
        Button modify = own.findViewById(R.id.right_button);
        assertEquals(string(R.string.modify), modify.getText().toString());
        modify.performClick();
        IntentForResult edit = shadowOf(own).getNextStartedActivityForResult();
        Activity update = start(UpdateActivityActivity.class, edit.intent);
        String title = unique("Late concert");
        type(update, R.id.activity_title_edit_text, title);
        clickPicker(update, R.id.activity_time_picker_button);
        // Only the time changes; the date stays from the stored "2030-05-20 19:00", which gives
        // "2030-05-20 21:05".
        pickTime(21, 5);
        update.findViewById(R.id.submit_button).performClick();
        waitForToast("Activity updated");
        // Passing the update screen's result back makes the detail reload from the server, so this
        // waits until the new title shows.
        shadowOf(own).receiveResult(edit.intent, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        waitForText(own, title);
        assertTrue(texts(own.getWindow().getDecorView()).contains("2030-05-20 21:05"));
        // texts() holds whole texts, so this needs a visible view whose full text is "1".
        assertTrue(texts(own.getWindow().getDecorView()).contains("1"));

        // An activity sent without its creator is refused as bad data, as the screens expect.
        com.cylero.models.Activity.Builder noCreator = new Moshi.Builder().build()
                .adapter(com.cylero.models.Activity.Builder.class)
                .fromJson("{\"id\":1,\"title\":\"t\",\"datetime\":\"2030-05-20 19:00\",\"address\":\"Hall\","
                        + "\"created_at\":\"2030-01-01 00:00:00\",\"updated_at\":\"2030-01-01 00:00:00\"}");
        // fromJson succeeds with the field absent; the error comes only when build() checks the
        // data.
        assertThrows(BuilderDataError.class, noCreator::build);
    }

    /** Signing up twice shows the server's message; a lost session sends the user to log in. */
    @Test
    public void signUpRefusals() throws Exception {
        logIn(newParent(), true);
        Intent intent = detailIntent(unique("Match"));
        long id = ((com.cylero.models.Activity) intent.getParcelableExtra("activity")).id;
        // A second parent signs up through the service first, so the screen's click is a repeat,
        // and the toast shows the server's own message.
        logIn(newParent(), true);
        ok(service(ActivityService.class).signUp(id));
        Activity detail = start(ActivityDetailActivity.class, intent);
        detail.findViewById(R.id.sign_up_button).performClick();
        waitForToast("You have already signed up for this activity");

        // The logout goes through the service alone, so the screen does not know of it until its
        // next call is refused.
        ok(service(LoginService.class).logout());
        detail.findViewById(R.id.sign_up_button).performClick();
        waitForToast(string(R.string.please_login_again));
        assertTrue(detail.isFinishing());
        // After the refusal the detail finishes, Config.token is cleared, and the login screen
        // appears among the application's started activities.
        assertNull(Config.token);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Publishes an activity as the logged-in user and returns an intent opening its detail. */
    private static Intent detailIntent(String title) throws Exception {
        // Page 0, item 0 is the new activity only when the logged-in user has published nothing
        // else, as holds for the fresh accounts passed in.
        ok(service(ActivityService.class).addActivity(title, "Music", "2030-05-20 19:00", "Hall", 1, 2));
        return new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class)
                .putExtra("activity", ok(service(ActivityService.class).listMyActivities(0)).build().data.get(0));
    }

    /**
     * Sets the text directly with no key events, so an empty string clears the field.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * A picker is a container; the chosen value is shown on its inner view with id R.id.button.
     */
    private static String pickerText(Activity activity, int pickerId) {
        return ((Button) activity.findViewById(pickerId).findViewById(R.id.button)).getText().toString();
    }
}
