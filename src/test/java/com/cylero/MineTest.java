/*
 * Tests for the Mine page and the feedback screens, run under Robolectric against the server that
 * the service calls reach. The profile test sets some fields through UserService before Main
 * opens, so the first checks show that the page loads them. It then edits every field through its
 * picker and uploads an avatar through chooser results, and checks the saved user on the server.
 * The feedback tests open the list from Setting, add an entry or try an empty one, and check
 * paging and the detail screen against FeedbackService. The helpers mine and picker find the Mine
 * fragment's view and read each picker's shown value.
 */
package com.cylero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.cylero.api.FeedbackService;
import com.cylero.api.UserService;
import com.cylero.fragments.MineFragment;
import com.cylero.models.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MineTest extends CommunityTestBase {

    /** Job 27: Mine shows the user, changes name, birthday, gender, QQ, email and Weibo, and the avatar. */
    @Test
    public void profileShowsAndChangesTheUser() throws Exception {
        logIn(newParent(), true);
        newChild("Kid", "2012-01-01", 1);
        // These values are saved before Main starts, so they can only reach the page by being
        // loaded from the server.
        ok(service(UserService.class).updateUserName("Ann"));
        ok(service(UserService.class).updateUserGender(2));
        ok(service(UserService.class).updateUserQq("12345"));
        MainActivity main = mainOn(R.id.navigation_mine);
        // Only the name is waited for; the gender and QQ checks that follow assume those fields
        // are already filled by the time the name shows.
        waitFor(() -> "Ann".equals(picker(main, R.id.name_picker_button)));
        // Gender code 2, as saved above, is shown as the woman string.
        assertEquals(string(R.string.woman), picker(main, R.id.gender_picker_button));
        assertEquals("12345", picker(main, R.id.qq_picker_button));

        clickPicker(main, R.id.name_picker_button);
        enter("Bea");
        waitFor(() -> "Bea".equals(picker(main, R.id.name_picker_button)));
        clickPicker(main, R.id.birthday_picker_button);
        // The date is picked as 1990, 3, 5 and is expected to appear zero-padded as 1990-03-05,
        // the same string that is later read back from the server.
        pickDate(1990, 3, 5);
        waitFor(() -> "1990-03-05".equals(picker(main, R.id.birthday_picker_button)));
        clickPicker(main, R.id.gender_picker_button);
        // Item 0 of the gender list shows as the man string and is saved as gender code 1, as the
        // assert on me.gender checks.
        pickItem(0);
        waitFor(() -> string(R.string.man).equals(picker(main, R.id.gender_picker_button)));
        clickPicker(main, R.id.qq_picker_button);
        enter("67890");
        waitFor(() -> "67890".equals(picker(main, R.id.qq_picker_button)));
        clickPicker(main, R.id.email_picker_button);
        enter("bea@example.com");
        waitFor(() -> "bea@example.com".equals(picker(main, R.id.email_picker_button)));
        clickPicker(main, R.id.weibo_picker_button);
        enter("bea_w");
        waitFor(() -> "bea_w".equals(picker(main, R.id.weibo_picker_button)));

        // The avatar comes back from the image chooser as a content Uri whose file path the app reads.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        // The same bytes are compared at the end with what the server returns for the avatar, so
        // the upload must keep them unchanged.
        Uri image = ImageProvider.serve(bytes);
        // A pick with no file path uploads nothing; the next pick does.
        for (Uri picked : new Uri[] {ImageProvider.DOCUMENT, image}) {
            mine(main).findViewById(R.id.avatar_image_view).performClick();
            idle();
            // Each avatar tap must start a chooser for result, and the test then answers it with
            // the picked Uri as a successful result.
            IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
            shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().setData(picked));
        }
        // A non-empty avatar name on the server is the sign that the second pick's upload
        // finished.
        waitFor(() -> !me().avatar.isEmpty());

        // The user is read once, after every wait, so each field is checked as the server stored
        // it.
        User me = me();
        assertEquals("Bea", me.name);
        assertEquals("1990-03-05", me.birthday);
        assertEquals(1, (int) me.gender);
        assertEquals("67890", me.qq);
        assertEquals("bea@example.com", me.email);
        assertEquals("bea_w", me.weibo);
        // The avatar is fetched at Config.server plus uploads/avatars/ plus the stored name, and
        // it must match the chosen bytes byte for byte.
        assertArrayEquals(bytes, new OkHttpClient().newCall(new Request.Builder()
                .url(Config.server + "uploads/avatars/" + me.avatar).build()).execute().body().bytes());
    }

    /** Job 28: Setting -> my feedback lists it (paged), adds one and opens it, unanswered. */
    @Test
    public void feedbackListAddAndOpen() throws Exception {
        // Ten earlier entries fill exactly one page of the list, so the new one pushes the oldest
        // onto the next page.
        logIn(newParent(), true);
        for (int i = 0; i < 10; i++) {
            ok(service(FeedbackService.class).addFeedback("Earlier " + i));
        }
        Activity list = feedbackList();
        RecyclerView rows = list.findViewById(R.id.feedback_list_view);
        // The right button opens the input, and enter sends the typed content.
        list.findViewById(R.id.right_button).performClick();
        idle();
        String content = unique("The map could be bigger");
        enter(content);
        waitForToast("Thank you for your feedback");
        // With 11 entries the first page still holds 10, with the new entry on top. Loading more
        // adds the 11th row, at index 10, which must be the oldest, Earlier 0.
        waitFor(() -> count(rows) == 10 && texts(row(rows, 0)).contains(content));
        loadMore(rows);
        waitForRows(rows, 11);
        assertTrue(texts(row(rows, 10)).contains("Earlier 0"));

        // Opening the newest row must show its content, the unanswered label and a hidden answer
        // area, because nothing has answered it.
        row(rows, 0).performClick();
        Activity detail = next(list);
        assertTrue(detail instanceof FeedbackDetailActivity);
        assertTrue(texts(detail.getWindow().getDecorView()).contains(content));
        assertTrue(texts(detail.getWindow().getDecorView()).contains(string(R.string.unanswered)));
        assertEquals(View.GONE, detail.findViewById(R.id.answer_layout).getVisibility());
    }

    /** Empty feedback is refused with a hint and nothing is sent. */
    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        logIn(newParent(), true);
        Activity list = feedbackList();
        list.findViewById(R.id.right_button).performClick();
        idle();
        // Entering nothing must give the hint toast, and the server's first page must stay empty,
        // which shows that no request was sent.
        enter("");
        assertToast(string(R.string.please_input_feedback_content));
        assertEquals(0, ok(service(FeedbackService.class).listMyFeedback(0)).build().data.size());
    }

    /**
     * Starts Setting, taps my feedback and returns the screen it opened, failing unless that
     * screen is the feedback list.
     */
    private static Activity feedbackList() {
        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.my_feedback_button).performClick();
        idle();
        Activity list = next(setting);
        assertTrue(list instanceof FeedbackListActivity);
        return list;
    }

    /**
     * Searches the support fragments for the Mine fragment and returns its view, throwing an
     * AssertionError if none is attached.
     */
    private static View mine(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no Mine page");
    }

    /**
     * Each picker id names a container with an inner view R.id.button, and the text of that button
     * is the field's current value.
     */
    private static String picker(MainActivity main, int id) {
        return ((Button) mine(main).findViewById(id).findViewById(R.id.button)).getText().toString();
    }
}
