package com.cylero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cylero.api.WishService;
import com.cylero.models.Wish;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 15, the wishlist, and the rules it rests on. */
public class WishTest extends MoneyTestBase {

    /** Job 15: the child adds a wish and modifies it from its detail; the parent, from the child's card, sees it and deletes it by long press. */
    @Test
    public void childAddsAndModifiesWishParentSeesAndDeletesIt() throws Exception {
        Account parent = logIn(newParent(), true);
        Account child = logIn(newChild("Amy", "2012-05-01", 2), false);
        WishlistActivity list = start(WishlistActivity.class);
        list.findViewById(R.id.right_button).performClick();
        fillWish(dialog(), "Bike", "A red one");
        waitForText(list, "Bike");

        row(list(list, R.id.wish_list_view), 0).performClick();
        Activity detail = next(list);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("A red one"));
        detail.findViewById(R.id.right_button).performClick();
        idle();
        assertEquals("Bike", ((EditText) dialog().findViewById(R.id.wish_name_edit_text)).getText().toString());
        fillWish(dialog(), "Scooter", "Blue");
        waitForText(detail, "Scooter");
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Blue"));
        assertEquals("Scooter", wishes(null).get(0).name);

        logIn(parent, true);
        Activity parentList = fromCard(R.id.wishlist_button);
        waitForText(parentList, "Scooter");
        RecyclerView rows = list(parentList, R.id.wish_list_view);
        row(rows, 0).performLongClick();
        idle();
        confirmDialog();
        waitForToast("Wish deleted");
        waitForRows(rows, 0);
        assertTrue(wishes(child.id).isEmpty());
    }

    /** The wish dialog asks for the name, then the content, staying open and adding nothing until both are given. */
    @Test
    public void wishDialogAsksForNameThenContent() throws Exception {
        logIn(newParent(), true);
        logIn(newChild("Ben", "2013-01-01", 1), false);
        WishlistActivity list = start(WishlistActivity.class);
        list.findViewById(R.id.right_button).performClick();
        idle();
        MaterialDialog dialog = dialog();
        confirmDialog();
        waitForToast(string(R.string.please_input_wish_name));
        ((EditText) dialog.findViewById(R.id.wish_name_edit_text)).setText("Kite");
        confirmDialog();
        waitForToast(string(R.string.please_input_content));
        assertTrue(dialog.isShowing());
        assertTrue(wishes(null).isEmpty());
    }

    /** The child's list offers adding and its wish's detail modifying; the parent's view of the same wish offers neither. */
    @Test
    public void onlyTheChildAddsAndModifiesWishes() throws Exception {
        Account parent = logIn(newParent(), true);
        Account child = logIn(newChild("Cleo", "2011-03-03", 2), false);
        ok(service(WishService.class).addWish("Puppy", "Small", child.id));
        assertEquals(View.VISIBLE, addAndModifyButtons(new Intent(RuntimeEnvironment.getApplication(), WishlistActivity.class)));

        logIn(parent, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WishlistActivity.class)
                .putExtra(WishlistActivity.USER_ID_FIELD, child.id);
        assertEquals(View.GONE, addAndModifyButtons(intent));
    }

    /** Eleven wishes: page 0 shows the ten newest, scrolling to the end appends the oldest. */
    @Test
    public void wishlistLoadsTheNextPageAtItsEnd() throws Exception {
        logIn(newParent(), true);
        Account child = logIn(newChild("Dan", "2010-10-10", 1), false);
        for (int i = 1; i <= 11; i++) {
            ok(service(WishService.class).addWish("Wish " + i, "d", child.id));
        }
        WishlistActivity list = start(WishlistActivity.class);
        RecyclerView rows = list(list, R.id.wish_list_view);
        waitForRows(rows, 10);
        assertTrue(texts(rows.getChildAt(0)).contains("Wish 11"));
        loadMore(rows);
        waitForRows(rows, 11);
        rows.scrollToPosition(10);
        idle();
        assertTrue(texts(list.getWindow().getDecorView()).contains("Wish 1"));
    }

    /** Fills the wish dialog and confirms it. */
    private static void fillWish(MaterialDialog dialog, String name, String describe) {
        ((EditText) dialog.findViewById(R.id.wish_name_edit_text)).setText(name);
        ((EditText) dialog.findViewById(R.id.wish_describe_edit_text)).setText(describe);
        confirmDialog();
    }

    /** Opens the list, then the first wish's detail; returns the visibility of the list's add button, asserting the detail's modify button matches it. */
    private static int addAndModifyButtons(Intent intent) {
        WishlistActivity list = start(WishlistActivity.class, intent);
        RecyclerView rows = list(list, R.id.wish_list_view);
        waitFor(() -> rows.getChildCount() == 1);
        int add = list.findViewById(R.id.right_button).getVisibility();
        row(rows, 0).performClick();
        assertEquals(add, next(list).findViewById(R.id.right_button).getVisibility());
        return add;
    }

    /** The logged-in child's wishes, or (childId given) the parent's view of a child's. */
    private static List<Wish> wishes(Long childId) throws Exception {
        WishService wishes = service(WishService.class);
        return ok(childId == null ? wishes.listMyWishes(0) : wishes.listChildWishes(childId, 0)).build().data;
    }
}
