package com.cylero;

import android.app.Activity;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.cylero.api.BalanceService;
import com.cylero.api.TaskService;
import com.cylero.models.Balance;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Steps shared by the wishlist and balance tests (test helper T3). */
abstract class MoneyTestBase extends AppTestBase {

    /** Main for the logged-in user, kept as a controller so a test can pause and resume it. */
    static ActivityController<MainActivity> main() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    /** Main on its Balance page, the gold total and first page of records loaded. */
    static ActivityController<MainActivity> balancePage() {
        ActivityController<MainActivity> main = main();
        MainActivity activity = main.get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_balance);
        waitFor(() -> ((TextView) activity.findViewById(R.id.accumulative_gold_text_view)).length() > 0
                && !((BGARefreshLayout) list(activity, R.id.balance_list_view).getParent()).isRefreshing());
        return main;
    }

    /** Opens Main as the logged-in parent and taps a button on the first child's card. */
    static Activity fromCard(int buttonId) {
        MainActivity main = main().get();
        waitFor(() -> visible(main.getWindow().getDecorView(), buttonId) != null);
        visible(main.getWindow().getDecorView(), buttonId).performClick();
        idle();
        return next(main);
    }

    /** The first visible view with the id below root, or null. */
    static View visible(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = visible(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The child earns the gold: the parent publishes a task, the child completes it, the parent confirms. Ends logged in as the child. */
    static void giveGold(Account parent, Account child, int gold) throws Exception {
        TaskService tasks = service(TaskService.class);
        logIn(parent, true);
        ok(tasks.addTask("Tidy up", 2, gold, child.id));
        long task = ok(tasks.listChildTasks(child.id, 0, 0)).build().data.get(0).id;
        logIn(child, false);
        ok(tasks.completeTask(task));
        logIn(parent, true);
        ok(tasks.completeTask(task));
        logIn(child, false);
    }

    /** The logged-in user's records on page 0, newest first. */
    static List<Balance> myRecords() throws Exception {
        return ok(service(BalanceService.class).listMyBalance(0)).build().data;
    }
}
