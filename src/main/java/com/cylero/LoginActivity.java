/*
 * Hosts the login flow in one container. It starts on a screen for choosing a login way, stacks a
 * login fragment for the chosen way, and moves to the main screen after login succeeds. Fragment
 * callbacks drive each transition.
 */
package com.cylero;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.cylero.fragments.LoginFragment;
import com.cylero.fragments.SwitchLoginWayFragment;

public class LoginActivity extends AppCompatActivity implements SwitchLoginWayFragment.OnFragmentInteractionListener, LoginFragment.OnFragmentInteractionListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            Fragment fragment = SwitchLoginWayFragment.newInstance();
            // Added without a back-stack entry, so the chooser stays at the base of the container.
            getSupportFragmentManager().beginTransaction().add(R.id.root, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // With more than one stacked entry, pop one. Otherwise the default handling runs, which
        // pops a single remaining entry before it would finish.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLoginButtonClick(int way) {
        Fragment fragment = LoginFragment.newInstance(way);
        getSupportFragmentManager().beginTransaction().add(R.id.root, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onRegisterButtonClick() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @Override
    public void onFragmentBack(@NonNull Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops only when the caller is the fragment currently on top, so a back request from a
        // fragment underneath leaves the top one in place.
        if (fragment == fragmentManager.findFragmentById(R.id.root)) {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void onForgetPasswordButtonClick() {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        startActivity(intent);
    }

    @Override
    public void onLoginSuccess() {
        // Finishing first removes login from the task, so back from the main screen does not come
        // here.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }
}
