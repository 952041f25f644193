/*
 * Exercises, under Robolectric, the parent's pager of child cards, the add-child form, the
 * per-child password dialog and the child's own home screen, each against the live server. Every
 * test logs in a fresh parent, seeds children and tasks through the FamilyTestBase helpers, and
 * only then starts the activity. Screen data arrives asynchronously, so tests poll with waitFor
 * for a seeded value before asserting. The private helpers swipe the pager, type into InputBox
 * fields and drive the birthday and gender pickers, and passwordDialog opens the dialog that both
 * password tests share.
 */
package com.cylero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cylero.api.LoginService;
import com.cylero.api.TaskService;
import com.cylero.models.User;
import com.cylero.views.InputBox;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Jobs 8, 9, 10 and 14: the parent's child cards, adding a child, its password, the child's home. */
public class ChildrenTest extends FamilyTestBase {

    /**
     * smoothScrollToPosition only starts an animated scroll; idling the main looper for five
     * seconds of virtual time lets it settle, and the check confirms the pager landed there, so
     * later assertions about the task widget refer to that card.
     */
    private static void swipe(RecyclerViewPager cards, int position) {
        cards.smoothScrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(position, cards.getCurrentPosition());
    }

    /**
     * The view under the id must be an InputBox, or the cast throws.
     */
    private static void fill(Activity screen, int id, String text) {
        ((InputBox) screen.findViewById(id)).setText(text);
    }

    /** Picks the birthday on the add-child screen (month from 1). */
    private static void pickBirthday(Activity screen, int year, int month, int day) {
        clickPicker(screen, R.id.birthday_picker_button);
        pickDate(year, month, day);
    }

    /**
     * `which` is the list index, not the stored value: the avatar test picks index 1 and reads
     * gender 2 back from the server.
     */
    private static void pickGender(Activity screen, int which) {
        clickPicker(screen, R.id.gender_picker_button);
        pickItem(which);
    }

    @Test
    public void parentHomeShowsEachChildWithItsTasks() throws Exception {
        logIn(newParent(), true);
        // birthday(7, 1) falls tomorrow seven years back, so Tom is still 6; Amy's birthday(7, 0)
        // is today, so she has just turned 7.
        Account tom = newChild("Tom", birthday(7, 1), 1);
        Account amy = newChild("Amy", birthday(7, 0), 2);
        long tomId = child(tom).id;
        // Tom gets three tasks so the widget's two-task limit shows: the first one added, "Water
        // plants", is the one left out.
        addTask(tomId, "Water plants", 2, 3);
        addTask(tomId, "Feed fish", 2, 3);
        addTask(tomId, "Make bed", 1, 2);
        addTask(child(amy).id, "Read a book", 1, 5);
        MainActivity main = start(MainActivity.class);
        RecyclerViewPager cards = main.findViewById(R.id.child_card_list_view);
        View inProgress = main.findViewById(R.id.task_widget_1);

        // Waiting for the last task added to Tom ensures the first card's tasks have loaded before
        // the counts are checked.
        waitFor(() -> texts(inProgress).contains("Make bed"));
        // Two children give three cards; the last one is the card that opens AddChildActivity, as
        // the end of this test checks.
        assertEquals(3, count(cards));
        List<String> tomCard = texts(itemView(cards, 0));
        assertTrue(tomCard.toString(), tomCard.contains(tom.name));
        assertTrue(tomCard.toString(), tomCard.contains(string(R.string.x_year_of_age, "6")));
        assertTrue(texts(inProgress).contains("Feed fish"));
        assertFalse("two tasks at most", texts(inProgress).contains("Water plants"));
        // The publish button shows on a parent's card; the child-home test expects it hidden.
        assertEquals(View.VISIBLE, itemView(cards, 0).findViewById(R.id.publish_task_button).getVisibility());

        // The in-progress widget follows the current card, so after the swipe it lists Amy's task
        // and drops Tom's.
        swipe(cards, 1);
        waitFor(() -> texts(inProgress).contains("Read a book"));
        assertFalse(texts(inProgress).contains("Make bed"));
        assertTrue(texts(itemView(cards, 1)).contains(string(R.string.x_year_of_age, "7")));

        // The third card belongs to no child, so the widget keeps no task from the previous card.
        swipe(cards, 2);
        assertFalse(texts(inProgress).contains("Read a book"));
        click(itemView(cards, 2).findViewById(R.id.child_card_background));
        assertEquals(AddChildActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** With no child, "view all" opens nothing, also while a refetch leaves the pager without a page. */
    @Test
    public void viewAllWithoutChildOpensNothing() throws Exception {
        logIn(newParent(), true);
        MainActivity main = start(MainActivity.class);
        // The loading dialog closing marks the end of the first fetch, which for a parent with no
        // child leaves only the add card.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        RecyclerViewPager cards = main.findViewById(R.id.child_card_list_view);
        // Clearing the record makes any activity found later come from the two clicks below.
        shadowOf(main).clearNextStartedActivities();
        cards.getAdapter().notifyDataSetChanged();
        main.findViewById(R.id.task_widget_1).findViewById(R.id.view_all_button).performClick();
        main.findViewById(R.id.task_widget_2).findViewById(R.id.view_all_button).performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void parentAddsChildWithAvatar() throws Exception {
        logIn(newParent(), true);
        // The served bytes only need to reach the app as an image Uri from the content provider.
        Uri image = ImageProvider.serve(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        AddChildActivity screen = start(AddChildActivity.class);

        click(screen.findViewById(R.id.add_avatar_image_view));
        // Tapping the avatar starts a chooser for a result, which the test answers by hand.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A pick with no file path is passed over; the next pick counts.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(ImageProvider.DOCUMENT));
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(image));
        fill(screen, R.id.name_input_box, "Lucy");
        pickBirthday(screen, 2016, 5, 20);
        pickGender(screen, 1);
        // nanoTime keeps the username new on every run; a reused name would be refused, as the
        // next test shows.
        String username = "lucy" + System.nanoTime();
        fill(screen, R.id.username_input_box, username);
        fill(screen, R.id.password_input_box, "pass123");
        fill(screen, R.id.password_confirmation_input_box, "pass123");
        click(screen.findViewById(R.id.submit_button));

        // Success is both a toast and the screen finishing.
        waitForToast("Child added");
        assertTrue(screen.isFinishing());
        User lucy = child(new Account(username, "pass123"));
        assertEquals("Lucy", lucy.name);
        // Month 5 picked from 1 is stored as "2016-05-20", zero-padded.
        assertEquals("2016-05-20", lucy.birthday);
        // Gender index 1 picked on the form reaches the server as 2.
        assertEquals(Integer.valueOf(2), lucy.gender);
        assertNotEquals("", lucy.avatar);
        // Logging in with the chosen password proves the account was created with it.
        ok(service(LoginService.class).loginByUsername(username, "pass123"));
    }

    @Test
    public void addChildChecksEachFieldThenShowsServerRefusal() throws Exception {
        logIn(newParent(), true);
        Account taken = newChild("Ann", "2015-01-01", 1);
        AddChildActivity screen = start(AddChildActivity.class);
        View submit = screen.findViewById(R.id.submit_button);

        // Each press of submit with one more field filled yields the next message, which fixes the
        // check order: name, birthday, gender, username, password, confirmation, then match.
        assertEquals(string(R.string.please_input_name), clickForToast(submit));
        fill(screen, R.id.name_input_box, "Ann");
        assertEquals(string(R.string.please_select_birthday), clickForToast(submit));
        pickBirthday(screen, 2015, 1, 1);
        assertEquals(string(R.string.please_select_gender), clickForToast(submit));
        pickGender(screen, 0);
        assertEquals(string(R.string.please_input_username), clickForToast(submit));
        // The existing child's name is used as the username, so only the server can reject it.
        fill(screen, R.id.username_input_box, taken.name);
        assertEquals(string(R.string.please_input_password), clickForToast(submit));
        fill(screen, R.id.password_input_box, "pass123");
        assertEquals(string(R.string.please_input_password_confirmation), clickForToast(submit));
        fill(screen, R.id.password_confirmation_input_box, "pass124");
        assertEquals(string(R.string.password_not_match), clickForToast(submit));
        fill(screen, R.id.password_confirmation_input_box, "pass123");
        // With every local check passed, the request goes to the server; its refusal shows as a
        // toast and the screen stays open.
        click(submit);
        waitForToast("Username already taken");
        assertFalse(screen.isFinishing());
    }

    /** Opens the password dialog from the first card of a parent with one child. */
    private static MaterialDialog passwordDialog(Account kid) throws Exception {
        MainActivity main = start(MainActivity.class);
        RecyclerViewPager cards = main.findViewById(R.id.child_card_list_view);
        // One child plus the add card gives a count of 2, and the name check makes sure card 0
        // holds data before its edit button is pressed.
        waitFor(() -> count(cards) == 2 && texts(itemView(cards, 0)).contains(kid.name));
        click(itemView(cards, 0).findViewById(R.id.edit_button));
        return dialog();
    }

    @Test
    public void parentSetsChildPasswordFromItsCard() throws Exception {
        logIn(newParent(), true);
        Account kid = newChild("Kim", "2014-02-03", 1);
        MaterialDialog dialog = passwordDialog(kid);

        ((InputBox) dialog.findViewById(R.id.password_input_box)).setText("newpass1");
        ((InputBox) dialog.findViewById(R.id.password_confirmation_input_box)).setText("newpass1");
        confirmDialog();
        // The dialog closes at once on confirm; the dialog shown last is then the loading dialog.
        assertFalse(dialog.isShowing());
        MaterialDialog loading = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Waiting for the loading dialog to close means the password request has finished before
        // the new password is tried.
        waitFor(() -> !loading.isShowing());
        ok(service(LoginService.class).loginByUsername(kid.name, "newpass1"));
    }

    @Test
    public void passwordDialogChecksBothFields() throws Exception {
        logIn(newParent(), true);
        MaterialDialog dialog = passwordDialog(newChild("Joe", "2014-02-03", 1));
        InputBox password = (InputBox) dialog.findViewById(R.id.password_input_box);
        InputBox confirmation = (InputBox) dialog.findViewById(R.id.password_confirmation_input_box);
        // The positive action button is clicked directly so each failed check can be caught as a
        // toast.
        View ok = dialog.getActionButton(DialogAction.POSITIVE);

        assertEquals(string(R.string.please_input_password), clickForToast(ok));
        password.setText("newpass1");
        assertEquals(string(R.string.please_input_password_confirmation), clickForToast(ok));
        confirmation.setText("newpass2");
        assertEquals(string(R.string.password_not_match), clickForToast(ok));
        // Failed checks keep the dialog open for another try.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void childHomeShowsOwnCardAndTasks() throws Exception {
        logIn(newParent(), true);
        // birthday(9, -3) is three days past the ninth birthday, so the card shows 9.
        Account kid = newChild("Lily", birthday(9, -3), 2);
        long kidId = child(kid).id;
        addTask(kidId, "Make the bed", 1, 2);
        long tidy = addTask(kidId, "Tidy the desk", 2, 4).id;
        // The child logs in after the parent has seeded the tasks, and completes one as itself.
        logIn(kid, false);
        ok(service(TaskService.class).completeTask(tidy));
        MainActivity main = start(MainActivity.class);
        View card = main.findViewById(R.id.child_card);

        // The completed task appears in the second widget and the open task in the first.
        waitFor(() -> texts(main.findViewById(R.id.task_widget_2)).contains("Tidy the desk")
                && texts(card).contains(kid.name));
        assertTrue(texts(main.findViewById(R.id.task_widget_1)).contains("Make the bed"));
        assertTrue(texts(card).contains(string(R.string.x_year_of_age, "9")));
        assertEquals(View.VISIBLE, card.findViewById(R.id.wishlist_button).getVisibility());
        // The edit, publish and balance-list buttons are hidden on the child's own card, while the
        // wishlist button shows.
        for (int id : new int[] {R.id.edit_button, R.id.publish_task_button, R.id.balance_list_button}) {
            assertEquals(View.GONE, card.findViewById(id).getVisibility());
        }
    }
}
