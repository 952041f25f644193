package com.cylero;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cylero.api.TaskService;
import com.cylero.api.UserService;
import com.cylero.models.Task;
import com.cylero.models.User;
import com.squareup.moshi.Moshi;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * Steps shared by the children and task tests: a parent's children and their tasks seeded through
 * the server, and the material dialogs the screens open.
 */
public abstract class FamilyTestBase extends AppTestBase {

    /** A birthday `years` years and `days` days before today, as the server writes it. */
    static String birthday(int years, int days) {
        return LocalDate.now().minusYears(years).plusDays(days).toString();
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

    /** Publishes a task for the child as the logged-in parent and returns it as the server has it. */
    static Task addTask(long childId, String content, int type, int gold) throws Exception {
        TaskService tasks = service(TaskService.class);
        ok(tasks.addTask(content, type, gold, childId));
        return ok(tasks.listChildTasks(childId, 0, 0)).build().data.get(0);
    }

    /** A task as the server would send it, e.g. with a completion time it cannot be given. */
    static Task task(String json) throws Exception {
        return new Moshi.Builder().build().adapter(Task.Builder.class).fromJson(json).build();
    }

    static MaterialDialog dialog() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Picks an item of the list dialog shown last. */
    static void pickItem(int which) {
        dialog().getRecyclerView().findViewHolderForAdapterPosition(which).itemView.performClick();
        idle();
    }

    static void confirmDialog() {
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    static void click(View view) {
        assertTrue(view.getVisibility() == View.VISIBLE);
        view.performClick();
        idle();
    }

    /** Clicks and returns the toast it shows at once. */
    static String clickForToast(View view) {
        ShadowToast.reset();
        click(view);
        return ShadowToast.getTextOfLatestToast();
    }
}
