package com.cylero.fragments;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import timber.log.Timber;

public abstract class MyFragment extends Fragment {
    /**
     * Marked volatile because callbacks on other threads read it. It holds the host only between
     * onAttach and onDetach.
     */
    protected volatile Activity activity = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Timber.tag(MyFragment.class.getName());
        activity = getActivity();
    }

    @Override
    public void onDetach() {
        activity = null;

        super.onDetach();
    }

    protected void runOnUiThread(@NonNull Runnable runnable) {
        // Read once, so a detach on the main thread between the check and the call can't clear
        // it. Once detached, the runnable is logged and dropped instead of failing.
        final Activity activity = this.activity;
        if (activity == null) {
            Timber.e("activity is null.");
            return;
        }
        activity.runOnUiThread(runnable);
    }
}
