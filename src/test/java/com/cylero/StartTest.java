package com.cylero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTestBase {
    /** Job 1: the launcher opens Login with no saved token and Main with one, restoring the session. */
    @Test
    public void launcherOpensLoginOrMain() throws Exception {
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());

        Account parent = logIn(newParent(), true);
        // A cold start: only the saved session is left.
        Config.token = null;
        Config.isParent = null;
        Config.userId = null;
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals(parent.token, Config.token);
        assertEquals(Boolean.TRUE, Config.isParent);
        assertEquals(Long.valueOf(parent.id), Config.userId);
    }

    private static Intent launch() {
        Activity splash = start(SplashScreenActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }
}
