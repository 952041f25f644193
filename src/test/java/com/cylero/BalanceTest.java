/*
 * Covers the balance records and gold: adding, checking, modifying and deleting manual records,
 * how rows look, which records may be changed, and withdrawing gold. Records and gold are set up
 * through the services as whichever user logIn made current, then the screens are opened and their
 * toasts, texts and rows are checked. Afterwards the server's state is read back through myRecords
 * or me. The form helper fill types the description and amount and picks the kind from a list
 * dialog. The modify screen's result is handed back to the detail by hand with receiveResult. Row
 * checks rely on row, loadMore and texts from the base class, which lay the list out so that only
 * the rows it holds as child views are read.
 */
package com.cylero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylero.api.BalanceService;
import com.cylero.models.Balance;
import com.cylero.views.InputBox;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Jobs 16-21, the balance records and gold, and the rules they rest on. */
public class BalanceTest extends MoneyTestBase {

    /** Job 16: the parent taps the balance button on the child's card and sees the child's records. */
    @Test
    public void parentSeesChildsRecordsFromTheCard() throws Exception {
        Account parent = logIn(newParent(), true);
        // newChild must run while the parent is logged in; the child then logs in so the next
        // record is added to the child's account.
        logIn(newChild("Amy", "2012-05-01", 2), false);
        ok(service(BalanceService.class).addBalance(30, "Pocket money"));
        // The parent logs back in, so the screen opened from the card shows the child's records,
        // not the parent's own.
        logIn(parent, true);
        Activity list = fromCard(R.id.balance_list_button);
        assertTrue(list instanceof ChildBalanceListActivity);
        // The list loads from the server, so this polls for the formatted "30 yuan" text built
        // from the same string resource the rows use.
        waitForText(list, string(R.string.x_yuan, 30));
        assertTrue(texts(list.getWindow().getDecorView()).contains(string(R.string.manual_input_income)));
    }

    /** Job 17 and paging: the Balance page shows the gold earned and the ten newest records; the list's end loads the eleventh. */
    @Test
    public void balancePageShowsGoldAndLoadsMoreRecords() throws Exception {
        Account parent = logIn(newParent(), true);
        Account child = logIn(newChild("Ben", "2013-01-01", 1), false);
        giveGold(parent, child, 50);
        // The amounts 1 to 10 are added after the gold, so the ten newest are these, with 10
        // first, and the gold record is the eleventh, left for the next page.
        for (int i = 1; i <= 10; i++) {
            ok(service(BalanceService.class).addBalance(i, "Record " + i));
        }
        MainActivity main = balancePage().get();
        assertEquals("50", ((TextView) main.findViewById(R.id.accumulative_gold_text_view)).getText().toString());
        RecyclerView rows = list(main, R.id.balance_list_view);
        assertEquals(10, count(rows));
        assertTrue(texts(rows.getChildAt(0)).contains(string(R.string.x_yuan, 10)));
        loadMore(rows);
        waitForRows(rows, 11);
        // Row 10 is the gold record; scrolling to it and idling lays it out so that texts() on the
        // list can reach its view.
        rows.scrollToPosition(10);
        idle();
        assertTrue(texts(rows).contains(string(R.string.x_gold, 50)));
    }

    /** Job 18: an outgoing record is sent with a negative amount and the screen closes. */
    @Test
    public void addsAnOutgoingRecord() throws Exception {
        logIn(newParent(), true);
        AddBalanceActivity add = start(AddBalanceActivity.class);
        // Kind 1 picks the second item, outgoing, and the positive "40" is expected to be stored
        // as -40.
        fill(add, "Snacks", 1, "40");
        add.findViewById(R.id.submit_button).performClick();
        waitForToast("Record added");
        assertTrue(add.isFinishing());
        Balance record = myRecords().get(0);
        assertEquals(Balance.TYPE_MANUAL, record.type);
        assertEquals(Integer.valueOf(-40), record.money);
        assertEquals("Snacks", record.describe);
    }

    /** The add screen asks, in order, for the description, the kind, the amount and a whole number, and sends nothing meanwhile. */
    @Test
    public void addRecordChecksItsInputInOrder() throws Exception {
        logIn(newParent(), true);
        AddBalanceActivity add = start(AddBalanceActivity.class);
        View submit = add.findViewById(R.id.submit_button);
        // Nothing has been filled yet, so the first check, for the description, answers.
        submit.performClick();
        assertToast(string(R.string.please_input_balance_describe));
        // Kind -1 leaves the picker untouched, so no kind has been chosen yet.
        fill(add, "Gift", -1, "");
        submit.performClick();
        assertToast(string(R.string.please_select_income_or_outgoing));
        fill(add, "Gift", 0, "");
        submit.performClick();
        assertToast(string(R.string.please_input_amount));
        // Income was picked by the previous fill and stays; "12a" gets past the empty check but is
        // not a whole number.
        fill(add, "Gift", -1, "12a");
        submit.performClick();
        assertToast(string(R.string.invalid_amount));
        assertFalse(add.isFinishing());
        // Every refused submit left the screen open and sent nothing, so the user has no records.
        assertTrue(myRecords().isEmpty());
    }

    /** Job 19: a record's detail, modified from there: the detail and the list then show the new amount and text. */
    @Test
    public void modifiesARecordFromItsDetail() throws Exception {
        logIn(newParent(), true);
        ok(service(BalanceService.class).addBalance(30, "Pocket money"));
        ActivityController<MainActivity> main = balancePage();
        RecyclerView rows = list(main.get(), R.id.balance_list_view);
        // row() lays the list out and clicks the row's SubView, which is the view that takes
        // clicks.
        row(rows, 0).performClick();
        Activity detail = next(main.get());
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(
                string(R.string.manual_input_income), string(R.string.x_yuan, 30), "Pocket money")));

        // The right button is the modify button, and it starts the update screen for a result.
        detail.findViewById(R.id.right_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        UpdateBalanceActivity update = start(UpdateBalanceActivity.class, request.intent);
        // The amount box is prefilled from the record, here "30".
        assertEquals("30", ((InputBox) update.findViewById(R.id.money_input_box)).getText());
        // Switching the kind to outgoing with amount 25 is expected to store -25.
        fill(update, "Snacks", 1, "25");
        update.findViewById(R.id.submit_button).performClick();
        waitForToast("Record updated");
        assertEquals(UpdateBalanceActivity.UPDATE_BALANCE_SUCCESS, shadowOf(update).getResultCode());
        assertTrue(update.isFinishing());

        // Only the success code is passed back, with no data, and this makes the detail reload the
        // record from the server.
        shadowOf(detail).receiveResult(request.intent, UpdateBalanceActivity.UPDATE_BALANCE_SUCCESS, null);
        waitForText(detail, string(R.string.x_yuan, -25));
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(
                string(R.string.manual_input_outgoing), "Snacks")));
        // Pausing and resuming the main screen is what the test relies on to refresh the list with
        // the new amount.
        main.pause().resume();
        waitFor(() -> texts(rows).contains(string(R.string.x_yuan, -25)));
    }

    /** The modify screen starts from the record (amount without sign, kind from the sign) and checks the description and amount. */
    @Test
    public void modifyScreenStartsFromTheRecordAndChecksInput() throws Exception {
        logIn(newParent(), true);
        // A negative record: the modify screen should show the amount without its sign and choose
        // outgoing from the sign.
        ok(service(BalanceService.class).addBalance(-250, "Rent"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateBalanceActivity.class)
                .putExtra(UpdateBalanceActivity.BALANCE_FIELD, myRecords().get(0));
        UpdateBalanceActivity update = start(UpdateBalanceActivity.class, intent);
        assertTrue(texts(update.getWindow().getDecorView()).containsAll(Arrays.asList("Rent", "250", string(R.string.outgoing))));
        View submit = update.findViewById(R.id.submit_button);
        // The description is cleared while a valid amount is kept, so the description check
        // answers first.
        fill(update, "", -1, "250");
        submit.performClick();
        assertToast(string(R.string.please_input_balance_describe));
        fill(update, "Rent", -1, "");
        submit.performClick();
        assertToast(string(R.string.please_input_amount));
        fill(update, "Rent", -1, "x");
        submit.performClick();
        assertToast(string(R.string.invalid_amount));
        // None of the refused submits reached the server, so the record still holds -250.
        assertEquals(Integer.valueOf(-250), myRecords().get(0).money);
    }

    /** Job 20: a long press on a manual record asks, then deletes it from the server and the list. */
    @Test
    public void longPressDeletesAManualRecord() throws Exception {
        logIn(newParent(), true);
        ok(service(BalanceService.class).addBalance(15, "Found"));
        MainActivity main = balancePage().get();
        RecyclerView rows = list(main, R.id.balance_list_view);
        row(rows, 0).performLongClick();
        idle();
        // The long press opens a confirm dialog; confirmDialog idles and presses its positive
        // button.
        confirmDialog();
        waitForToast("Record deleted");
        // The row leaves the list once the server's reply arrives, which is why this polls.
        waitForRows(rows, 0);
        assertTrue(myRecords().isEmpty());
    }

    /** Rows show the kind, the signed amount and the income or outgoing colour of each record type. */
    @Test
    public void rowsShowKindAmountAndColour() throws Exception {
        Account parent = logIn(newParent(), true);
        Account child = logIn(newChild("Cleo", "2011-03-03", 2), false);
        giveGold(parent, child, 50);
        ok(service(BalanceService.class).addBalance(30, "In"));
        ok(service(BalanceService.class).addBalance(-20, "Out"));
        // The withdrawal is made as the child, giving a gold record of -10 beside the two manual
        // records and the task reward.
        ok(service(BalanceService.class).withdraw(10));
        logIn(parent, true);
        RecyclerView rows = list(childBalanceList(child), R.id.balance_list_view);
        // getColor resolves the resource colours so they can be compared with getCurrentTextColor.
        int in = RuntimeEnvironment.getApplication().getColor(R.color.incomeColor);
        int out = RuntimeEnvironment.getApplication().getColor(R.color.outgoingColor);
        // Rows are expected newest first: the withdrawal, then outgoing, income, and the task
        // reward from giveGold.
        assertRow(rows, 0, R.string.withdraw, string(R.string.x_gold, -10), out);
        assertRow(rows, 1, R.string.manual_input_outgoing, string(R.string.x_yuan, -20), out);
        assertRow(rows, 2, R.string.manual_input_income, string(R.string.x_yuan, 30), in);
        assertRow(rows, 3, R.string.task_reward, string(R.string.x_gold, 50), in);
    }

    /** Only the user's own manual records offer delete (long press) and modify (detail); task rewards, withdrawals and a child's records seen by the parent do not. */
    @Test
    public void onlyOwnManualRecordsOfferModifyOrDelete() throws Exception {
        Account parent = logIn(newParent(), true);
        Account child = logIn(newChild("Dan", "2010-10-10", 1), false);
        giveGold(parent, child, 50);
        ok(service(BalanceService.class).withdraw(10));
        ok(service(BalanceService.class).addBalance(5, "Mine"));
        MainActivity main = balancePage().get();
        RecyclerView rows = list(main, R.id.balance_list_view);
        // Row 0 is the child's own manual record "Mine", added last; rows 1 and 2 are the
        // withdrawal and the task reward.
        assertEquals(View.VISIBLE, modifyButton(main, rows, 0));
        for (int i = 1; i <= 2; i++) {
            assertEquals(View.GONE, modifyButton(main, rows, i));
            // The dialog shown last is kept so that, if a long press opens none, the same one is
            // still the latest afterwards.
            Dialog before = ShadowDialog.getLatestDialog();
            row(rows, i).performLongClick();
            idle();
            assertSame(before, ShadowDialog.getLatestDialog());
        }
        logIn(parent, true);
        Activity list = childBalanceList(child);
        // Even the child's own manual record offers no modify button when the parent views it.
        assertEquals(View.GONE, modifyButton(list, list(list, R.id.balance_list_view), 0));
    }

    /** Job 21: the child, with gold earned from a confirmed task, withdraws part of it from the Balance page. */
    @Test
    public void withdrawsGold() throws Exception {
        Account parent = logIn(newParent(), true);
        Account child = logIn(newChild("Eve", "2012-12-12", 2), false);
        giveGold(parent, child, 50);
        MainActivity main = balancePage().get();
        main.findViewById(R.id.withdraw_button).performClick();
        WithdrawActivity withdraw = (WithdrawActivity) next(main);
        assertTrue(texts(withdraw.getWindow().getDecorView()).contains("50"));
        ((EditText) withdraw.findViewById(R.id.withdraw_amount_edit_text)).setText("20");
        withdraw.findViewById(R.id.confirm_exchange_button).performClick();
        // Confirming a withdrawal goes through a dialog before anything is sent.
        idle();
        confirmDialog();
        waitForToast(string(R.string.withdraw_success));
        assertTrue(withdraw.isFinishing());
        // 50 gold less the 20 withdrawn leaves 30 on the server.
        assertEquals(30, me().gold);
        Balance record = myRecords().get(0);
        assertEquals(Balance.TYPE_WITHDRAW, record.type);
        assertEquals(Integer.valueOf(-20), record.gold);
    }

    /** Withdraw asks for an amount, then a whole number; more than the user has gets the server's message and the screen stays. */
    @Test
    public void withdrawChecksAmountAndShowsServerRefusal() throws Exception {
        logIn(newParent(), true);
        // The screen is told the user has 0 gold; a 5 still passes the screen's checks, and the
        // refusal comes from the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class)
                .putExtra(WithdrawActivity.GOLD_FIELD, 0);
        WithdrawActivity withdraw = start(WithdrawActivity.class, intent);
        EditText amount = withdraw.findViewById(R.id.withdraw_amount_edit_text);
        View confirm = withdraw.findViewById(R.id.confirm_exchange_button);
        confirm.performClick();
        assertToast(string(R.string.please_input_withdraw_amount));
        amount.setText("5x");
        confirm.performClick();
        assertToast(string(R.string.invalid_withdraw_amount));
        amount.setText("5");
        confirm.performClick();
        idle();
        confirmDialog();
        waitForToast("Not enough gold");
        // After the server refuses, the screen stays open and no record is written.
        assertFalse(withdraw.isFinishing());
        assertTrue(myRecords().isEmpty());
    }

    /** Sets the add/modify form: description, kind (0 income, 1 outgoing, -1 left as is) and amount. */
    private static void fill(Activity form, String describe, int kind, String amount) {
        ((EditText) form.findViewById(R.id.balance_describe_edit_text)).setText(describe);
        // A kind of 0 or more taps that position in the picker's list dialog; -1 keeps whatever is
        // chosen.
        if (kind >= 0) {
            clickPicker(form, R.id.income_or_outgoing_picker_button);
            pickItem(kind);
        }
        ((InputBox) form.findViewById(R.id.money_input_box)).setText(amount);
    }

    private static Activity childBalanceList(Account child) {
        Activity list = start(ChildBalanceListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChildBalanceListActivity.class).putExtra(ChildBalanceListActivity.CHILD_ID_FIELD, child.id));
        // This waits for laid-out child views, not just the adapter count, because assertRow reads
        // rows with getChildAt.
        waitFor(() -> list(list, R.id.balance_list_view).getChildCount() > 0);
        return list;
    }

    /** Opens the row's detail and returns the visibility of its modify button. */
    private static int modifyButton(Activity from, RecyclerView rows, int position) {
        // Each call opens a fresh detail through next, so the visibility read belongs to this
        // row's record.
        row(rows, position).performClick();
        return next(from).findViewById(R.id.right_button).getVisibility();
    }

    private static void assertRow(RecyclerView rows, int position, int kind, String amount, int colour) {
        // getChildAt takes a child view index, which matches the adapter position only while the
        // first row is at the top of the list.
        List<String> texts = texts(rows.getChildAt(position));
        // The first text is the record's kind and the third is its signed amount; the colour is
        // read from the amount view.
        assertEquals(string(kind), texts.get(0));
        assertEquals(amount, texts.get(2));
        assertEquals(colour, ((TextView) rows.getChildAt(position).findViewById(R.id.balance_text_view)).getCurrentTextColor());
    }
}
