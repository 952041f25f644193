package com.cylero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cylero.api.LoginService;
import com.cylero.api.RegisterService;
import com.cylero.api.UserService;
import com.cylero.models.AuthResponse;
import com.cylero.models.BaseResponse;
import com.cylero.models.User;
import com.cylero.views.SubView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import stubserver.StubServer;

/**
 * Starts the stub server once on the address the app's server setting names, and gives the
 * tests the steps a user takes: accounts made through the app's own services, screens started,
 * replies waited for, and the views, lists, dialogs and toasts the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static final Random RANDOM = new Random();

    @BeforeClass
    public static void startServer() {
        if (System.getProperty("cylero.stub.started") == null) {
            StubServer.start(URI.create(Config.server).getPort());
            System.setProperty("cylero.stub.started", "true");
        }
    }

    @Before
    public void clearSession() {
        com.cylero.misc.Utils.clearSession(RuntimeEnvironment.getApplication());
    }

    /** An account: its login name (mobile number or username), password and id. */
    public static class Account {
        public final String name;
        public final String password;
        public long id;
        public String token;

        Account(String name, String password) {
            this.name = name;
            this.password = password;
        }
    }

    public static String newMobileNumber() {
        return "13" + String.format("%09d", RANDOM.nextInt(1_000_000_000));
    }

    static <T> T service(Class<T> type) {
        return RetrofitManager.getInstance().create(type);
    }

    /** Runs a call on this thread and fails unless the server answers code 0. */
    static <T extends BaseResponse.Builder> T ok(Call<T> call) throws Exception {
        T body = call.execute().body();
        if (body == null || !body.isCodeEqualZero()) {
            throw new AssertionError("server refused " + call.request().url() + ": " + (body == null ? null : body.getMsg()));
        }
        return body;
    }

    /** A registered parent, not logged in. */
    public static Account newParent() throws Exception {
        Account parent = new Account(newMobileNumber(), "secret1");
        ok(service(RegisterService.class).register(parent.name, parent.password, parent.password, "1234", "android"));
        return parent;
    }

    /** Logs the account in through the server and keeps the session as the login screen does. */
    public static Account logIn(Account account, boolean parent) throws Exception {
        LoginService login = service(LoginService.class);
        AuthResponse auth = (AuthResponse) ok(parent
                ? login.loginByMobileNumber(account.name, account.password)
                : login.loginByUsername(account.name, account.password)).build();
        account.id = auth.userId;
        account.token = auth.token;
        preferences().edit()
                .putString("token", auth.token).putBoolean("is_parent", auth.isParent)
                .putLong("user_id", auth.userId).commit();
        Config.token = auth.token;
        Config.isParent = auth.isParent;
        Config.userId = auth.userId;
        return account;
    }

    /** Where the app keeps its session. */
    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The logged-in user as the server has it. */
    static User me() throws Exception {
        return ok(service(UserService.class).getDetail()).build().data;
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

    /** A child added by the logged-in parent, not logged in. */
    public static Account newChild(String name, String birthday, int gender) throws Exception {
        Account child = new Account("kid" + RANDOM.nextInt(1_000_000_000), "secret2");
        MediaType text = MediaType.parse("text/plain");
        ok(service(UserService.class).addChild(null, RequestBody.create(text, name),
                RequestBody.create(text, birthday), RequestBody.create(text, String.valueOf(gender)),
                RequestBody.create(text, child.name), RequestBody.create(text, child.password),
                RequestBody.create(text, child.password)));
        return child;
    }

    public static <A extends Activity> A start(Class<A> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <A extends Activity> A start(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** Starts the activity the given one started last. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing was started from " + from);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return start((Class<Activity>) type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds: server replies come on OkHttp's threads. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (true) {
                idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    /** Waits for a toast with the given text. */
    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void waitForText(Activity activity, String text) {
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(text));
    }

    public static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Every text shown below the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Clicks a view that is shown. */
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

    /** Clicks the button inside a PickerButton. */
    static void clickPicker(Activity screen, int pickerId) {
        click(screen.findViewById(pickerId).findViewById(R.id.button));
    }

    /** Checks the toast shown last, once what is pending has run. */
    static void assertToast(String text) {
        idle();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Measures and lays the view out at this exact size, as a window would. */
    static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** The list with this id on the screen. */
    static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** How many rows the list's adapter holds. */
    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Waits until the list holds this many rows. */
    static void waitForRows(RecyclerView list, int rows) {
        waitFor(() -> count(list) == rows);
    }

    /** The whole view of the row at this adapter position, among those laid out. */
    static View itemView(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the list out and returns the row view that takes clicks (its SubView) at this position. */
    static View row(RecyclerView list, int position) {
        layOut(list, 1080, 1920);
        return subView(itemView(list, position));
    }

    /** Scrolls a short list window down to its end, which asks for the next page. */
    static void loadMore(RecyclerView list) {
        layOut(list, 1080, 300);
        list.scrollBy(0, 100_000);
        idle();
    }

    private static View subView(View view) {
        if (view instanceof SubView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = subView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The material dialog shown last, which must still be showing. */
    static MaterialDialog dialog() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Presses the positive button of the material dialog shown last. */
    static void confirmDialog() {
        idle();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** Taps an item of the list dialog shown last, laying its list out first if no row is there yet. */
    static void pickItem(int position) {
        RecyclerView items = dialog().getRecyclerView();
        if (items.getChildCount() == 0) {
            layOut(items, 600, 600);
        }
        itemView(items, position).performClick();
        idle();
    }

    /** Sets the date picker dialog shown last (month from 1) and confirms it. */
    static void pickDate(int year, int month, int day) {
        ((DatePicker) dialog().getCustomView().findViewById(R.id.date_picker)).updateDate(year, month - 1, day);
        confirmDialog();
    }

    /** Answers the image chooser: a content URI whose one row's DATA column is the picked file's path. */
    public static class ImageProvider extends ContentProvider {
        static final String AUTHORITY = "com.cylero.test.images";
        /** What a documents provider hands back: a name, no file path. Served once serve() ran. */
        static final Uri DOCUMENT = Uri.parse("content://" + AUTHORITY + "/document");
        static String path;

        /** Writes the image to a file, registers this provider for it and returns the URI the chooser hands back. */
        static Uri serve(byte[] image) throws IOException {
            File file = File.createTempFile("avatar", ".png");
            Files.write(file.toPath(), image);
            path = file.getPath();
            Robolectric.buildContentProvider(ImageProvider.class).create(AUTHORITY);
            return Uri.parse("content://" + AUTHORITY + "/1");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean document = DOCUMENT.equals(uri);
            MatrixCursor cursor = new MatrixCursor(new String[] {document ? OpenableColumns.DISPLAY_NAME : MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {document ? "avatar.png" : path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
