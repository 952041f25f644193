package com.cylero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylero.api.LoginService;
import com.cylero.api.RegisterService;
import com.cylero.api.UserService;
import com.cylero.models.AuthResponse;
import com.cylero.models.BaseResponse;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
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
 * replies waited for.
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
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("token", auth.token).putBoolean("is_parent", auth.isParent)
                .putLong("user_id", auth.userId).commit();
        Config.token = auth.token;
        Config.isParent = auth.isParent;
        Config.userId = auth.userId;
        return account;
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
}
