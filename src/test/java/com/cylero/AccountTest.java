/*
 * Drives the account screens through Robolectric: registering, logging in as parent or child,
 * resetting a password and logging out, each checked against live server calls made through the
 * app's service classes. The tests click real views, then check toasts, whether screens finish,
 * what is stored in preferences and Config, and what the server accepts afterwards. Session state
 * lives in both preferences and Config, and the tests check that the two agree. Several tests also
 * plant or clear that state by hand, and the private helpers at the bottom hold the repeated
 * click, fill and assert steps.
 */
package com.cylero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cylero.api.LoginService;
import com.cylero.api.UserService;
import com.cylero.fragments.SwitchLoginWayFragment;
import com.cylero.models.User;
import com.cylero.views.InputBox;
import com.cylero.views.MobileNumberInputBox;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import cn.smssdk.SMSSDK;
import okhttp3.OkHttpClient;

/**
 * waitForToast is used where the message comes back from the SMS service or the server, and
 * assertToast where the form refuses on its own.
 */
public class AccountTest extends AppTestBase {
    /**
     * JUnit runs this after every test, failed ones included.
     */
    @After
    public void dropSmsHandlers() {
        // Finished screens are not destroyed here, so their SMS handlers would stay registered.
        SMSSDK.unregisterAllEventHandler();
    }

    /** Job 2: Login chooser -> Register, code from the SMS service, the server then takes the login. */
    @Test
    public void registerParent() throws Exception {
        // The chooser's register button must start the register screen, which is found by its
        // title text.
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.register_button).performClick();
        Activity register = next(login);
        assertTrue(texts(register.getWindow().getDecorView()).contains(string(R.string.register_account)));

        // A fresh number is needed. A number that already has an account is refused, as
        // registerInputChecks shows.
        String mobile = newMobileNumber();
        ((MobileNumberInputBox) register.findViewById(R.id.mobile_number_input_box)).setText(mobile);
        register.findViewById(R.id.fetch_verification_code_button).performClick();
        waitForToast(string(R.string.verification_code_sent));
        // The renew view appears only once the service has confirmed that a code was sent.
        assertEquals(View.VISIBLE, register.findViewById(R.id.renew_verification_code_view).getVisibility());

        fill(register, mobile, "1234", "pass123", "pass123");
        register.findViewById(R.id.submit_button).performClick();
        waitForToast("Registered successfully");
        // Success finishes the screen with RESULT_OK. The direct server login afterwards proves
        // the password was stored.
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        ok(service(LoginService.class).loginByMobileNumber(mobile, "pass123"));
    }

    /** The register form's checks in order, the SMS service's error and a refusal by the server. */
    @Test
    public void registerInputChecks() throws Exception {
        // An empty form is refused first for the mobile number.
        Activity register = start(RegisterActivity.class);
        View submit = register.findViewById(R.id.submit_button);
        submit.performClick();
        assertToast(string(R.string.please_input_mobile_number));

        // Taken off the screen and put back, the box still fetches a code.
        MobileNumberInputBox box = register.findViewById(R.id.mobile_number_input_box);
        ViewGroup parent = (ViewGroup) box.getParent();
        // The box goes back at its old index so the layout is unchanged.
        int at = parent.indexOfChild(box);
        parent.removeView(box);
        parent.addView(box, at);
        box.setText("123");
        register.findViewById(R.id.fetch_verification_code_button).performClick();
        waitForToast("Invalid mobile number");

        // Each fill below adds one more field, which pins the order of checks: password,
        // confirmation, match, then code. For example, "pass123" against "pass124" gives
        // password_not_match before the empty code is reported.
        String mobile = newParent().name;
        fill(register, mobile, "", "", "");
        submit.performClick();
        assertToast(string(R.string.please_input_password));
        fill(register, mobile, "", "pass123", "");
        submit.performClick();
        assertToast(string(R.string.please_input_password_confirmation));
        fill(register, mobile, "", "pass123", "pass124");
        submit.performClick();
        assertToast(string(R.string.password_not_match));
        fill(register, mobile, "", "pass123", "pass123");
        submit.performClick();
        assertToast(string(R.string.please_input_verification_code));

        // A valid form with the number of an existing parent is refused by the server, and the
        // screen stays open.
        fill(register, mobile, "1234", "pass123", "pass123");
        submit.performClick();
        waitForToast("Mobile number already registered");
        assertFalse(register.isFinishing());
    }

    /** Job 3: a parent by mobile number, a child by username; wrong password shows the server's message. */
    @Test
    public void logInParentAndChild() throws Exception {
        Account parent = newParent();
        LoginActivity login = start(LoginActivity.class);
        View form = loginWay(login, R.id.login_by_mobile_number_button);
        submitLogin(form, parent.name, "wrong");
        waitForToast("Wrong password");
        assertFalse(login.isFinishing());
        // Collects OkHttp's java.util.logging records, and then Robolectric's log, so that every
        // line written during the good login can be searched.
        List<String> logged = new ArrayList<>();
        Handler okHttpLog = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger okHttpLogger = Logger.getLogger(OkHttpClient.class.getName());
        okHttpLogger.addHandler(okHttpLog);
        // Cleared so only log lines from this login are searched.
        ShadowLog.clear();
        // The handler is removed in finally because Logger instances are global and would
        // otherwise collect lines in later tests.
        try {
            submitLogin(form, parent.name, parent.password);
            // For a parent, the server's user must have the mobile number used to log in.
            assertEquals(parent.name, assertLoggedIn(login, true).mobileNumber);
        } finally {
            okHttpLogger.removeHandler(okHttpLog);
        }
        // Neither the password sent nor the token received is written to a log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged.add(item.msg);
        }
        for (String line : logged) {
            assertFalse(line, line.contains(parent.password) || line.contains(Config.token));
        }
        assertFalse(preferences().getAll().containsValue(parent.password));

        // The next login screen offers the saved mobile number, and no password.
        form = loginWay(start(LoginActivity.class), R.id.login_by_mobile_number_button);
        assertEquals(parent.name, ((EditText) form.findViewById(R.id.identifier_edit_text)).getText().toString());
        assertEquals("", ((EditText) form.findViewById(R.id.password_edit_text)).getText().toString());

        Account child = newChild("Kid", "2015-03-04", 1);
        com.cylero.misc.Utils.clearSession(RuntimeEnvironment.getApplication());
        login = start(LoginActivity.class);
        // A child uses the username way; assertLoggedIn with false expects is_parent false.
        submitLogin(loginWay(login, R.id.login_by_username_button), child.name, child.password);
        assertEquals(child.name, assertLoggedIn(login, false).username);
    }

    /** The login form's checks for both ways; back returns to the chooser. */
    @Test
    public void loginInputChecks() {
        LoginActivity login = start(LoginActivity.class);
        View form = loginWay(login, R.id.login_by_mobile_number_button);
        // Forget password is offered only on the mobile-number form, as the GONE check below
        // shows.
        assertEquals(View.VISIBLE, form.findViewById(R.id.forget_password_button).getVisibility());
        submitLogin(form, "13800000000", "");
        assertToast(string(R.string.please_input_password));
        // With only a password given, the refusal names the missing mobile number.
        submitLogin(form, "", "secret");
        assertToast(string(R.string.please_input_mobile_number));
        form.findViewById(R.id.back_button).performClick();
        // idle lets the back press pop the form off the fragment stack.
        idle();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.root) instanceof SwitchLoginWayFragment);

        form = loginWay(login, R.id.login_by_username_button);
        assertEquals(View.GONE, form.findViewById(R.id.forget_password_button).getVisibility());
        submitLogin(form, "", "secret");
        assertToast(string(R.string.please_input_username));
        // No refused login may leave a token in Config.
        assertNull(Config.token);

        // Recreated (e.g. turned), the screen has its chooser and form back, once each, and back
        // still returns to the chooser.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        loginWay(controller.get(), R.id.login_by_username_button);
        login = controller.recreate().get();
        idle();
        // Exactly two fragments, the chooser and the form, so restoring must not add a second copy
        // of either.
        assertEquals(2, login.getSupportFragmentManager().getFragments().size());
        login.getSupportFragmentManager().findFragmentById(R.id.root).getView().findViewById(R.id.back_button).performClick();
        idle();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.root) instanceof SwitchLoginWayFragment);
    }

    /** Job 4: reset from Login's "forget password", then from Setting, which then ends the session. */
    @Test
    public void resetPassword() throws Exception {
        Account parent = newParent();
        LoginActivity login = start(LoginActivity.class);
        // Starts from Login's forget-password button. The reset must then work without any
        // session.
        loginWay(login, R.id.login_by_mobile_number_button).findViewById(R.id.forget_password_button).performClick();
        Activity reset = next(login);
        assertTrue(reset instanceof ResetPasswordActivity);
        fill(reset, parent.name, "1234", "newpass1", "newpass1");
        reset.findViewById(R.id.submit_button).performClick();
        waitForToast("Password reset successfully");
        assertTrue(reset.isFinishing());
        ok(service(LoginService.class).loginByMobileNumber(parent.name, "newpass1"));

        logIn(new Account(parent.name, "newpass1"), true);
        Activity setting = start(SettingActivity.class);
        setting.findViewById(R.id.reset_password_button).performClick();
        // Takes the intent Setting started for a result, so the reset screen can be run with it.
        ShadowActivity.IntentForResult asked = shadowOf(setting).getNextStartedActivityForResult();
        reset = start(ResetPasswordActivity.class, asked.intent);
        fill(reset, parent.name, "1234", "newpass2", "newpass2");
        reset.findViewById(R.id.submit_button).performClick();
        waitFor(reset::isFinishing);
        // The reset screen's result code is handed back to Setting by hand, and idle lets Setting
        // act on it.
        shadowOf(setting).receiveResult(asked.intent, shadowOf(reset).getResultCode(), null);
        idle();
        assertSessionCleared(setting);
        ok(service(LoginService.class).loginByMobileNumber(parent.name, "newpass2"));
        // The old password must now be refused; a response code other than zero is a refusal.
        assertFalse(service(LoginService.class).loginByMobileNumber(parent.name, "newpass1").execute().body().isCodeEqualZero());
    }

    /** Job 5: Mine -> Setting -> logout: the server ends the token, the session is cleared, Login opens. */
    @Test
    public void logOut() throws Exception {
        Account parent = logIn(newParent(), true);
        MainActivity main = start(MainActivity.class);
        // Mine is a bottom navigation tab; idle lets it show before its setting button is clicked.
        main.findViewById(R.id.navigation_mine).performClick();
        idle();
        main.findViewById(R.id.setting_button).performClick();
        Activity setting = next(main);
        setting.findViewById(R.id.logout_button).performClick();
        confirmDialog();
        waitFor(setting::isFinishing);
        assertSessionCleared(setting);
        // The old token is put back only to ask the server, which must answer code 2. It is
        // cleared again so later steps start without a session.
        Config.token = parent.token;
        assertEquals(Integer.valueOf(2), service(UserService.class).getDetail().execute().body().getCode());
        Config.token = null;
    }

    /** Logout without a session says so; a token the server no longer knows (code 2) sends to Login. */
    @Test
    public void staleSessionLogsInAgain() {
        // Without a session, logout is refused before any dialog appears.
        Activity setting = start(SettingActivity.class);
        setting.findViewById(R.id.logout_button).performClick();
        assertToast(string(R.string.not_logged_in));

        // commit writes synchronously, so the planted session is in place before the click.
        // Config.token is set too, because assertLoggedIn shows that the two are kept in step.
        preferences().edit().putString("token", "stale").putBoolean("is_parent", true).putLong("user_id", 1).commit();
        Config.token = "stale";
        setting.findViewById(R.id.logout_button).performClick();
        confirmDialog();
        waitForToast(string(R.string.please_login_again));
        assertSessionCleared(setting);
    }

    /**
     * Clicks a chooser button, idles so the fragment transaction runs, and returns the view of the
     * fragment now in R.id.root.
     */
    private static View loginWay(LoginActivity login, int button) {
        login.findViewById(button).performClick();
        idle();
        return login.getSupportFragmentManager().findFragmentById(R.id.root).getView();
    }

    /**
     * Fills both fields and clicks login. Any toast or finish that follows is checked by the
     * caller.
     */
    private static void submitLogin(View form, String identifier, String password) {
        ((EditText) form.findViewById(R.id.identifier_edit_text)).setText(identifier);
        ((EditText) form.findViewById(R.id.password_edit_text)).setText(password);
        form.findViewById(R.id.login_button).performClick();
    }

    /**
     * Used by both register and reset. An empty string leaves that field blank, which the input
     * checks rely on.
     */
    private static void fill(Activity form, String mobile, String code, String password, String confirmation) {
        ((MobileNumberInputBox) form.findViewById(R.id.mobile_number_input_box)).setText(mobile);
        ((InputBox) form.findViewById(R.id.verification_code_input_box)).setText(code);
        ((InputBox) form.findViewById(R.id.password_input_box)).setText(password);
        ((InputBox) form.findViewById(R.id.password_confirmation_input_box)).setText(confirmation);
    }

    /** Waits for Login to hand over to Main, checks the saved session and returns the server's user for it. */
    private static User assertLoggedIn(LoginActivity login, boolean parent) throws Exception {
        // Waits for Login to finish, then checks that Main is the next screen started and that
        // preferences, Config and the server's user all describe the same session.
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences prefs = preferences();
        assertEquals(Config.token, prefs.getString("token", null));
        // The default is !parent, so a missing is_parent key fails the check instead of passing by
        // chance.
        assertEquals(parent, prefs.getBoolean("is_parent", !parent));
        assertEquals(Boolean.valueOf(parent), Config.isParent);
        User me = me();
        // 0 as the default makes a missing user_id fail, provided the server's id is not 0.
        assertEquals(me.id, prefs.getLong("user_id", 0));
        assertEquals(Long.valueOf(me.id), Config.userId);
        return me;
    }

    /**
     * A cleared session has no token in Config or preferences, a finishing screen, and Login as
     * the next activity the application started.
     */
    private static void assertSessionCleared(Activity from) {
        assertNull(Config.token);
        assertFalse(preferences().contains("token"));
        assertTrue(from.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
