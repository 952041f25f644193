package com.cylero;

import android.app.Activity;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cylero.api.BalanceService;
import com.cylero.api.TaskService;
import com.cylero.models.Balance;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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

    static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The row's item view (the clickable SubView) at the given child position. */
    static View row(RecyclerView list, int position, int itemViewId) {
        return list.getChildAt(position).findViewById(itemViewId);
    }

    /** Scrolls to the list's end, which asks for the next page. */
    static void loadMore(RecyclerView list) {
        list.scrollBy(0, 100_000);
        idle();
    }

    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static void press(MaterialDialog dialog, DialogAction action) {
        dialog.getActionButton(action).performClick();
        idle();
    }

    /** Taps an item of the latest list dialog. */
    static void pick(int item) {
        RecyclerView items = dialog().getRecyclerView();
        if (items.getChildCount() == 0) {
            items.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            items.layout(0, 0, 600, 600);
        }
        items.findViewHolderForAdapterPosition(item).itemView.performClick();
        idle();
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
