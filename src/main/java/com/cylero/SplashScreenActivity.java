/*
 * Copies the saved session from the default shared preferences into Config, then after 1000 ms
 * finishes and opens the main screen if a token exists, or the login screen if not.
 */
package com.cylero;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import timber.log.Timber;

public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        Timber.tag(SplashScreenActivity.class.getName());

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            Config.token = sp.getString("token", null);
            if (sp.contains("is_parent")) {
                // is_parent is read only when present, so a missing key leaves Config.isParent
                // unchanged.
                Config.isParent = sp.getBoolean("is_parent", false);
            }
            Config.userId = sp.getLong("user_id", 0);
            // 0 is the fallback for a missing key, so it becomes null, meaning no user id.
            if (Config.userId == 0) {
                Config.userId = null;
            }
        } catch (ClassCastException e) {
            Timber.e("Error value in shared preferences.\n%s", e);
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                if (Config.token == null) {
                    // Not logged in, go to login
                    startActivity(new Intent(SplashScreenActivity.this, LoginActivity.class));
                } else {
                    // Already login, go to main
                    startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                }
            }
        }, 1000);
    }
}
