/*
 * Shows a screen with buttons to log in by mobile number, log in by username, or register, and
 * forwards each click to the host activity. onAttach requires the host to implement
 * OnFragmentInteractionListener and keeps it. onViewCreated wires one click listener to all three
 * buttons, and onDetach drops the host reference.
 */
package com.cylero.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylero.R;
import com.cylero.enums.LoginWay;

public class SwitchLoginWayFragment extends MyFragment {
    /**
     * The host implements this; onLoginButtonClick receives a LoginWay constant naming the chosen
     * way.
     */
    public interface OnFragmentInteractionListener {
        void onLoginButtonClick(int loginWay);

        void onRegisterButtonClick();
    }

    /**
     * Set in onAttach and cleared in onDetach; the click listener checks it before every call.
     */
    private OnFragmentInteractionListener listener = null;

    public static SwitchLoginWayFragment newInstance() {
        return new SwitchLoginWayFragment();
    }

    public SwitchLoginWayFragment() {
        // Required empty public constructor
    }

    /**
     * Only inflates the layout; the buttons are wired in onViewCreated, once the view exists.
     */
    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_switch_login_way, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Clicks after onDetach are ignored, because the listener is null then.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( listener != null) {
                    switch ( v.getId() ) {
                        case R.id.login_by_mobile_number_button:
                            listener.onLoginButtonClick(LoginWay.LOGIN_BY_MOBILE_NUMBER);
                            break;
                        case R.id.login_by_username_button:
                            listener.onLoginButtonClick(LoginWay.LOGIN_BY_USERNAME);
                            break;
                        case R.id.register_button:
                            listener.onRegisterButtonClick();
                            break;
                        default:
                            // Only the three buttons below get this listener, so another id means
                            // a wiring mistake.
                            throw new AssertionError();
                    }
                }
            }
        };
        view.findViewById(R.id.login_by_mobile_number_button).setOnClickListener(onClickListener);
        view.findViewById(R.id.login_by_username_button).setOnClickListener(onClickListener);
        view.findViewById(R.id.register_button).setOnClickListener(onClickListener);
    }

    /**
     * Throws if the host does not implement the listener, so a wrongly set-up host fails when the
     * fragment attaches rather than on the first click. The error message includes the host's
     * toString and the interface name.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if ( context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement " + OnFragmentInteractionListener.class.getSimpleName() + ".");
        }
    }

    /**
     * Clears the host reference so the fragment no longer holds it after detaching.
     */
    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }
}
