/*
 * Tests publishing, listing, completing, confirming, modifying and sharing tasks through their
 * screens, against the server that TaskService reaches. Each test builds a parent and a child with
 * tasks through the service and switches accounts with logIn. It then drives the screens and
 * checks toasts, result codes, visible text and the server's saved tasks and balance. The helpers
 * start a detail screen from a Task, read a view's text (null when hidden), lay out a task list
 * and read a row's first text. The last test builds tasks from JSON and checks, for each type,
 * state and viewer, which status and buttons the detail screen shows.
 */
package com.cylero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylero.api.BalanceService;
import com.cylero.api.TaskService;
import com.cylero.models.Balance;
import com.cylero.models.Task;
import com.cylero.views.InputBox;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

/** Jobs 11, 12 and 13: publishing, listing, completing, confirming, modifying, sharing tasks. */
public class TaskTest extends FamilyTestBase {
    /**
     * Calls through this client act for whichever account logged in last, because the tests switch
     * between parent and child mid-test.
     */
    private final TaskService tasks = service(TaskService.class);

    /**
     * Starts the detail screen directly with the task in the task extra, without going through a
     * list.
     */
    private static TaskDetailActivity detail(Task task) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class);
        return start(TaskDetailActivity.class, intent.putExtra("task", task));
    }

    /**
     * Returns null for a view that is not VISIBLE, so a hidden button can be asserted as null. The
     * view must be a TextView or a subclass such as Button.
     */
    private static String text(Activity screen, int id) {
        View view = screen.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    /** The screen's task list, laid out short so that only some rows fit. */
    private static RecyclerView taskList(Activity screen) {
        RecyclerView list = list(screen, R.id.task_list_view);
        layOut(list, 480, 200);
        return list;
    }

    /**
     * The first text in a row is taken as the task's content, for example New task.
     */
    private static String item(RecyclerView list, int position) {
        return texts(itemView(list, position)).get(0);
    }

    @Test
    public void parentPublishesTaskFromChildCard() throws Exception {
        logIn(newParent(), true);
        long kid = child(newChild("Sam", "2013-06-07", 1)).id;
        MainActivity main = start(MainActivity.class);
        RecyclerViewPager cards = main.findViewById(R.id.child_card_list_view);
        // Waits until position 0 has a bound view holder, because itemView needs a laid-out row
        // before the card's button can be tapped.
        waitFor(() -> count(cards) == 2 && cards.findViewHolderForAdapterPosition(0) != null);
        click(itemView(cards, 0).findViewById(R.id.publish_task_button));
        Activity add = next(main);

        ((EditText) add.findViewById(R.id.content_edit_text)).setText("Feed the cat");
        clickPicker(add, R.id.task_type_picker_button);
        // Type item 0 is saved as Task.TYPE_DAILY, which the read-back below checks.
        pickItem(0);
        ((InputBox) add.findViewById(R.id.gold_input_box)).setText("7");
        click(add.findViewById(R.id.submit_button));

        waitForToast("Task published");
        assertTrue(add.isFinishing());
        // On success the add screen must set ADD_TASK_SUCCESS_RESULT_CODE and finish.
        assertEquals(AddTaskActivity.ADD_TASK_SUCCESS_RESULT_CODE, shadowOf(add).getResultCode());
        Task task = ok(tasks.listChildTasks(kid, 0, 0)).build().data.get(0);
        assertEquals("Feed the cat", task.content);
        assertEquals(Task.TYPE_DAILY, task.type);
        assertEquals(7, task.gold);
    }

    @Test
    public void viewAllListsTasksOpensOneAndDeletesOne() throws Exception {
        logIn(newParent(), true);
        long kid = child(newChild("Max", "2013-06-07", 1)).id;
        addTask(kid, "Old task", 2, 1);
        // The task added second must appear first, since the list and the service both return the
        // newest task at index 0.
        Task newest = addTask(kid, "New task", 2, 2);
        MainActivity main = start(MainActivity.class);
        View inProgress = main.findViewById(R.id.task_widget_1);
        waitFor(() -> texts(inProgress).contains("Old task"));
        click(inProgress.findViewById(R.id.view_all_button));
        Activity screen = next(main);
        RecyclerView list = taskList(screen);

        assertEquals(2, count(list));
        assertEquals("New task", item(list, 0));
        itemView(list, 0).performClick();
        // The start intent is only inspected, not launched, and its task extra must carry the
        // tapped row's task.
        Task opened = shadowOf(screen).getNextStartedActivity().getParcelableExtra("task");
        assertEquals(newest.id, opened.id);

        // A long click on row 1, the older task, asks for confirmation before deleting it.
        itemView(list, 1).performLongClick();
        idle();
        confirmDialog();
        waitForToast("Task deleted");
        // taskList is called again, which reapplies the short layout, so the count reflects the
        // adapter after the delete.
        waitFor(() -> count(taskList(screen)) == 1);
        assertEquals("New task", item(taskList(screen), 0));
        List<Task> left = ok(tasks.listChildTasks(kid, 0, 0)).build().data;
        assertEquals(1, left.size());
        assertEquals(newest.id, left.get(0).id);
    }

    /** A finger drag on the screen from one height to another, over the view's middle. */
    private static void drag(Activity screen, View view, int fromY, int toY) {
        // The view's position in the window gives the offsets, so the y values passed in are
        // relative to the view's top.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // There are four events: down at fromY, a move halfway, a move to toY and an up at toY.
        // For fromY 400 and toY 200 the ys are 400, 300, 200 and 200.
        float[] ys = {fromY, (fromY + toY) / 2f, toY, toY};
        for (int i = 0; i < actions.length; i++) {
            // The events are spaced 20 ms apart and share one down time, so they form a single
            // gesture at the view's horizontal middle.
            MotionEvent event = MotionEvent.obtain(time, time + 20 * i, actions[i], x, at[1] + ys[i], 0);
            screen.dispatchTouchEvent(event);
            // Each event is recycled after dispatch and is not used again.
            event.recycle();
        }
        idle();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void taskListLoadsPageZeroThenMore() throws Exception {
        logIn(newParent(), true);
        long kid = child(newChild("Ben", "2013-06-07", 1)).id;
        // Task i gets i gold, and the tasks are added oldest first, so page 0 holds tasks 12 down
        // to 3 and the next page adds tasks 2 and 1.
        for (int i = 1; i <= 12; i++) {
            addTask(kid, "Task " + i, 2, i);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskListActivity.class)
                .putExtra("completed", false).putExtra("child_id", kid);
        TaskListActivity screen = start(TaskListActivity.class, intent);

        ((BGARefreshLayout) screen.findViewById(R.id.refresh_layout)).beginRefreshing();
        RecyclerView list = list(screen, R.id.task_list_view);
        waitFor(() -> count(list) == 10);
        assertEquals("Task 12", item(list, 0));
        // The list cannot scroll, so the next page must be requested by the pull-up drag, not by
        // scrolling to the end.
        assertFalse("page 0 fits on the screen", list.canScrollVertically(1));
        // The drag goes upward, from 10 px above the list's bottom to its middle.
        drag(screen, list, list.getHeight() - 10, list.getHeight() / 2);
        waitFor(() -> count(list) == 12);
        // Scrolling to position 11 binds the last row so that item can read it.
        list.scrollToPosition(11);
        idle();
        assertEquals("Task 1", item(list, 11));
    }

    @Test
    public void childCompletesTaskAndParentConfirmsIt() throws Exception {
        Account parent = logIn(newParent(), true);
        Account kid = newChild("Zoe", "2013-06-07", 2);
        long kidId = child(kid).id;
        addTask(kidId, "Sweep the floor", 2, 6);
        logIn(kid, false);
        TaskDetailActivity childScreen = detail(ok(tasks.listMyTasks(0, 0)).build().data.get(0));

        assertEquals(string(R.string.complete), text(childScreen, R.id.complete_button));
        click(childScreen.findViewById(R.id.complete_button));
        waitForToast("Task completed, waiting for confirmation");
        assertEquals(string(R.string.unconfirmed), text(childScreen, R.id.complete_status_text_view));
        // Once the child has completed the task, the complete button is hidden and the status
        // becomes unconfirmed.
        assertNull(text(childScreen, R.id.complete_button));

        logIn(parent, true);
        TaskDetailActivity parentScreen = detail(ok(tasks.listChildTasks(kidId, 1, 0)).build().data.get(0));
        assertEquals(string(R.string.confirm), text(parentScreen, R.id.complete_button));
        click(parentScreen.findViewById(R.id.complete_button));
        waitForToast("Task confirmed");
        assertEquals(string(R.string.completed), text(parentScreen, R.id.complete_status_text_view));
        assertNull(text(parentScreen, R.id.complete_button));
        // The 6 gold reach the child only after the parent confirms, and a balance record of type
        // 1 then describes the task by its content.
        assertEquals(6, child(kid).gold);
        Balance reward = ok(service(BalanceService.class).listChildBalance(kidId, 0)).build().data.get(0);
        assertEquals(1, reward.type);
        assertEquals(Integer.valueOf(6), reward.gold);
        assertEquals("Sweep the floor", reward.describe);
    }

    @Test
    public void parentModifiesOpenTask() throws Exception {
        logIn(newParent(), true);
        long kid = child(newChild("Ivy", "2013-06-07", 2)).id;
        TaskDetailActivity screen = detail(addTask(kid, "Wash dishes", 2, 3));

        assertEquals(string(R.string.modify), text(screen, R.id.right_button));
        click(screen.findViewById(R.id.right_button));
        // Robolectric does not launch the update screen, so the test starts it with the same
        // intent and later feeds its result back.
        Intent forUpdate = shadowOf(screen).getNextStartedActivityForResult().intent;
        UpdateTaskActivity update = start(UpdateTaskActivity.class, forUpdate);
        EditText content = update.findViewById(R.id.content_edit_text);
        InputBox gold = update.findViewById(R.id.gold_input_box);
        assertEquals("Wash dishes", content.getText().toString());
        assertEquals("3", gold.getText());
        content.setText("Wash all dishes");
        gold.setText("4");
        click(update.findViewById(R.id.submit_button));

        waitForToast("Task updated");
        ShadowActivity result = shadowOf(update);
        assertTrue(update.isFinishing());
        // The detail screen must show the new content and gold from the returned result.
        shadowOf(screen).receiveResult(forUpdate, result.getResultCode(), result.getResultIntent());
        assertEquals("Wash all dishes", text(screen, R.id.content_text_view));
        assertEquals("4", text(screen, R.id.gold_text_view));
        // Modifying again starts from the saved values.
        click(screen.findViewById(R.id.right_button));
        Task shown = shadowOf(screen).getNextStartedActivityForResult().intent.getParcelableExtra("task");
        assertEquals("Wash all dishes", shown.content);
        assertEquals(4, shown.gold);
        // The server copy must hold the change too, not just the screen.
        Task saved = ok(tasks.listChildTasks(kid, 0, 0)).build().data.get(0);
        assertEquals("Wash all dishes", saved.content);
        assertEquals(4, saved.gold);
    }

    @Test
    public void childSharesTaskWithItsPosition() throws Exception {
        logIn(newParent(), true);
        Account kid = newChild("Leo", "2013-06-07", 1);
        Task task = addTask(child(kid).id, "Walk the dog", 2, 2);
        logIn(kid, false);
        TaskDetailActivity screen = detail(task);
        View share = screen.findViewById(R.id.right_button);
        assertEquals(string(R.string.share), text(screen, R.id.right_button));

        // With no position set, sharing is refused with a toast.
        assertEquals(string(R.string.cannot_get_current_position), clickForToast(share));
        // The position is cleared in finally, so a failure here cannot leave a fix set for later
        // tests.
        try {
            Config.latitude = 30.5;
            Config.longitude = 114.25;
            click(share);
            waitForToast("Task shared");
        } finally {
            Config.latitude = null;
            Config.longitude = null;
        }
        boolean shown = false;
        // 30.5 and 114.25 become 30,500,000 and 114,250,000 in millionths of a degree. shown
        // becomes true if any nearby task has the shared task's id.
        for (Task near : ok(tasks.listNearbyTasks(30_500_000, 114_250_000)).build().data) {
            shown |= near.id == task.id;
        }
        assertTrue(shown);
    }

    @Test
    public void addTaskChecksEachFieldThenEndedSessionSendsToLogin() throws Exception {
        logIn(newParent(), true);
        long kid = child(newChild("Eve", "2013-06-07", 2)).id;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddTaskActivity.class);
        AddTaskActivity screen = start(AddTaskActivity.class, intent.putExtra("user_id", kid));
        View submit = screen.findViewById(R.id.submit_button);

        // Each empty or bad field gives its own toast, checked in order: content, type, gold, then
        // an invalid gold value.
        assertEquals(string(R.string.please_input_task_content), clickForToast(submit));
        ((EditText) screen.findViewById(R.id.content_edit_text)).setText("Fold clothes");
        assertEquals(string(R.string.please_select_task_type), clickForToast(submit));
        clickPicker(screen, R.id.task_type_picker_button);
        pickItem(1);
        assertEquals(string(R.string.please_input_task_gold), clickForToast(submit));
        InputBox gold = screen.findViewById(R.id.gold_input_box);
        // 99999999999 is past the int range and must be refused as invalid gold.
        gold.setText("99999999999");
        assertEquals(string(R.string.invalid_gold), clickForToast(submit));
        gold.setText("5");
        // The server refuses this token, so the app must show the login-again toast, finish this
        // screen, open Login from the application and clear the token and user id.
        Config.token = "ended";
        click(submit);

        waitForToast(string(R.string.please_login_again));
        assertTrue(screen.isFinishing());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(Config.token);
        assertNull(Config.userId);
    }

    @Test
    public void updateTaskChecksEachFieldThenShowsServerRefusal() throws Exception {
        Account parent = logIn(newParent(), true);
        Account kid = newChild("Ada", "2013-06-07", 2);
        Task task = addTask(child(kid).id, "Water roses", 2, 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateTaskActivity.class);
        UpdateTaskActivity screen = start(UpdateTaskActivity.class, intent.putExtra("task", task));
        View submit = screen.findViewById(R.id.submit_button);
        EditText content = screen.findViewById(R.id.content_edit_text);
        InputBox gold = screen.findViewById(R.id.gold_input_box);

        // The type cannot be changed on the update screen, because its picker button is disabled.
        assertFalse(screen.findViewById(R.id.task_type_picker_button).findViewById(R.id.button).isEnabled());
        content.setText("");
        assertEquals(string(R.string.please_input_task_content), clickForToast(submit));
        content.setText("Water all roses");
        gold.setText("");
        assertEquals(string(R.string.please_input_task_gold), clickForToast(submit));
        gold.setText("99999999999");
        assertEquals(string(R.string.invalid_gold), clickForToast(submit));
        gold.setText("5");
        // The child completes the task before the parent submits, so the server refuses the
        // update, the refusal shows as a toast and the screen stays open.
        logIn(kid, false);
        ok(tasks.completeTask(task.id));
        logIn(parent, true);
        click(submit);

        waitForToast("Only an incomplete task can be modified");
        assertFalse(screen.isFinishing());
    }

    @Test
    public void detailShowsEachRoleTheActionsOfEachState() throws Exception {
        // today is one second after today's midnight and yesterday is one second before it, so the
        // two times fall on either side of the day's start.
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        String today = LocalDate.now().atStartOfDay().plusSeconds(1).format(format);
        String yesterday = LocalDate.now().atStartOfDay().minusSeconds(1).format(format);
        String incomplete = string(R.string.incomplete), unconfirmed = string(R.string.unconfirmed);
        String completed = string(R.string.completed), complete = string(R.string.complete);
        String confirm = string(R.string.confirm), modify = string(R.string.modify);
        String share = string(R.string.share);
        // The viewer ids match creator_id 1 and user_id 2 in the JSON below, so 1 views as the
        // parent and 2 as the child.
        long parent = 1, child = 2;
        // type, state, completed time, viewer; then status, complete button, right button (null: hidden)
        Object[][] cases = {
                {2, 0, null, parent, incomplete, null, modify},
                {2, 0, null, child, incomplete, complete, share},
                {2, 1, today, parent, unconfirmed, confirm, null},
                {2, 1, today, child, unconfirmed, null, share},
                {2, 2, today, parent, completed, null, null},
                {2, 2, today, child, completed, null, share},
                {1, 1, today, child, unconfirmed, null, share},
                {1, 2, yesterday, child, incomplete, complete, share},
                {1, 1, yesterday, parent, incomplete, null, null},
        };
        for (Object[] c : cases) {
            // The role is chosen only by setting Config.userId to the viewer's id.
            Config.userId = (Long) c[3];
            // A missing completed time is written as the JSON null, and any other time is quoted.
            String time = c[2] == null ? "null" : "\"" + c[2] + "\"";
            Task task = task("{\"id\":9,\"creator_id\":1,\"user_id\":2,\"content\":\"Tidy\",\"task_type\":" + c[0]
                    + ",\"completed\":" + c[1] + ",\"completed_time\":" + time + ",\"gold\":3,"
                    + "\"created_at\":\"2024-01-02 03:04:05\"}");
            TaskDetailActivity screen = detail(task);
            // The case's own values form the assert message, which names the failing row.
            String which = Arrays.toString(c);
            assertEquals(which, c[4], text(screen, R.id.complete_status_text_view));
            assertEquals(which, c[5], text(screen, R.id.complete_button));
            assertEquals(which, c[6], text(screen, R.id.right_button));
        }
    }
}
