/*
 * Shows a login form in one of two modes, by mobile number or by username, chosen by the argument
 * that newInstance stores. onCreateView checks the mode, then onViewCreated binds the views,
 * routes the three buttons through one click listener and calls updateView to fit the form to the
 * mode and pre-fill it from the default SharedPreferences. login checks the input, sends the
 * matching LoginService request and, when the server accepts it, saves the token, parent flag,
 * user id and login name to preferences and to Config before telling the host. The host activity
 * must implement OnFragmentInteractionListener, which onAttach enforces; the listener is held only
 * while attached.
 */
package com.cylero.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylero.Config;
import com.cylero.R;
import com.cylero.RetrofitManager;
import com.cylero.api.LoginService;
import com.cylero.enums.LoginWay;
import com.cylero.misc.BuilderDataError;
import com.cylero.misc.TimberHelper;
import com.cylero.misc.Utils;
import com.cylero.models.AuthResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

/**
 * 登录对话框
 */
public class LoginFragment extends MyFragment {
    /**
     * Bundle key under which newInstance stores the login mode and onCreateView reads it back.
     */
    public static final String WAY = "way";
    private static final String TAG = LoginFragment.class.getName();

    /**
     * 1. 以手机号方式登录
     * 2. 以用户名方式登录
     */
    private Integer way;

    @BindView(R.id.identifier_edit_text)
    EditText identifierEditText;
    @BindView(R.id.password_edit_text)
    EditText passwordEditText;
    @BindView(R.id.forget_password_button)
    Button forgetPasswordButton;

    /**
     * Set in onAttach and reset to null in onDetach, so the click handlers and the success
     * callback reach the host only while the fragment is attached.
     */
    private OnFragmentInteractionListener listener = null;

    /**
     * The mode goes into the arguments Bundle rather than a field, so Android passes it back when
     * it recreates the fragment.
     */
    public static LoginFragment newInstance(int way) {
        Bundle args = new Bundle();
        args.putInt(WAY, way);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Timber.tag(TAG);

        // getArguments() is non-null only when the fragment was made by newInstance. Any value
        // other than the two LoginWay constants fails fast here, so the later switches on way can
        // treat every other case as impossible.
        way = getArguments().getInt(WAY);
        switch (way) {
            case LoginWay.LOGIN_BY_MOBILE_NUMBER: break;
            case LoginWay.LOGIN_BY_USERNAME: break;
            default: throw new RuntimeException(TAG + ", invalid way: " + way);
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Binding must come before updateView, which uses the bound fields; the back and login
        // buttons are not bound fields and are looked up by id below.
        ButterKnife.bind(this, view);

        // One listener handles all three buttons by view id; the default case is reached only if
        // it is set on some other view.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.back_button:
                        listener.onFragmentBack(LoginFragment.this);
                        break;
                    case R.id.login_button:
                        login();
                        break;
                    case R.id.forget_password_button:
                        listener.onForgetPasswordButtonClick();
                        break;
                    default: throw new AssertionError();
                }
            }
        };
        ButterKnife.findById(view, R.id.back_button).setOnClickListener(onClickListener);
        ButterKnife.findById(view, R.id.login_button).setOnClickListener(onClickListener);
        forgetPasswordButton.setOnClickListener(onClickListener);

        // Needs both the bound views from above and the mode read in onCreateView.
        updateView();
    }

    /**
     * Sets the identifier field's hint and keyboard for the mode and pre-fills both fields from
     * the preference keys that login writes. When nothing is stored, getString returns null and
     * the fields start empty. For example, mobile mode gives a phone keypad and a visible
     * forget-password button; username mode gives a text keyboard, and GONE removes the button
     * from the layout, not just from sight.
     */
    private void updateView() {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(getContext());

        switch (way) {
            case LoginWay.LOGIN_BY_MOBILE_NUMBER: {
                String mobileNumber = sharedPreferences.getString("login_by_mobile_number_mobile_number", null);
                String password = sharedPreferences.getString("login_by_mobile_number_password", null);

                identifierEditText.setHint(R.string.please_input_mobile_number);
                identifierEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                identifierEditText.setText(mobileNumber);
                passwordEditText.setText(password);
                forgetPasswordButton.setVisibility(View.VISIBLE);
            }
            break;
            case LoginWay.LOGIN_BY_USERNAME: {
                String username = sharedPreferences.getString("login_by_username_username", null);
                String password = sharedPreferences.getString("login_by_username_password", null);

                identifierEditText.setHint(R.string.please_input_username);
                identifierEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                identifierEditText.setText(username);
                passwordEditText.setText(password);
                forgetPasswordButton.setVisibility(View.GONE);
            }
            break;
            default: throw new AssertionError();
        }
    }

    /**
     * 初始登录.
     */
    private void login() {
        // The password is checked before the identifier, so when both are empty only the password
        // prompt is shown.
        final String password = passwordEditText.getText().toString();
        if (password.length() == 0) {
            Toast.makeText(getActivity(), R.string.please_input_password, Toast.LENGTH_LONG).show();
        }
        else {
            // A LoginService is created from the shared Retrofit instance on each login attempt.
            Retrofit retrofit = RetrofitManager.getInstance();
            LoginService loginService = retrofit.create(LoginService.class);
            Call<AuthResponse.Builder> call;
            final String identifier = identifierEditText.getText().toString();
            switch (way) {
                case LoginWay.LOGIN_BY_MOBILE_NUMBER:
                    // The empty check runs per mode so the prompt names the kind of identifier
                    // expected.
                    if (identifier.length() == 0) {
                        Toast.makeText(getContext(), R.string.please_input_mobile_number, Toast.LENGTH_LONG).show();
                        return;
                    }
                    call = loginService.loginByMobileNumber(identifier, password);
                    break;
                case LoginWay.LOGIN_BY_USERNAME:
                    if (identifier.length() == 0) {
                        Toast.makeText(getContext(), R.string.please_input_username, Toast.LENGTH_LONG).show();
                        return;
                    }
                    call = loginService.loginByUsername(identifier, password);
                    break;
                default: throw new AssertionError();
            }
            // The request is sent asynchronously; the callbacks below post their UI work through
            // runOnUiThread.
            call.enqueue(new Callback<AuthResponse.Builder>() {
                @Override
                public void onResponse(Call<AuthResponse.Builder> call, Response<AuthResponse.Builder> response) {
                    // A non-2xx HTTP status is logged with the call and shown only as a general
                    // network problem.
                    if (!response.isSuccessful()) {
                        TimberHelper.logHttpResponseFailure(call, response);
                        Utils.showNetworkAnomalyToast(getContext());
                    }
                    else {
                        final AuthResponse.Builder authResponseBuilder = response.body();
                        // A 2xx reply can still be a refused login: the body carries its own code,
                        // and when it is not zero the server's message is shown as it is.
                        if (!authResponseBuilder.isCodeEqualZero()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getContext(), authResponseBuilder.getMsg(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        else {
                            final AuthResponse authResponse;
                            try {
                                // build() checks the body's data; on BuilderDataError the reply is
                                // treated as malformed, nothing is stored and no success is
                                // reported.
                                authResponse = authResponseBuilder.build();
                            } catch (BuilderDataError e) {
                                Utils.onResponseDataError(activity);
                                return;
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SharedPreferences sharedPreferences =
                                            PreferenceManager.getDefaultSharedPreferences(getContext());
                                    SharedPreferences.Editor editor = sharedPreferences.edit();

                                    // Saved so the session outlives the process, and copied into
                                    // Config below for code already running.
                                    editor.putString("token", authResponse.token);
                                    editor.putBoolean("is_parent", authResponse.isParent);
                                    editor.putLong("user_id", authResponse.userId);

                                    // Only the login name is kept for the next login. The
                                    // password is not stored, and one an earlier version kept
                                    // is removed.
                                    switch (way) {
                                        case LoginWay.LOGIN_BY_MOBILE_NUMBER:
                                            editor.putString("login_by_mobile_number_mobile_number", identifier);
                                            editor.remove("login_by_mobile_number_password");
                                            break;
                                        case LoginWay.LOGIN_BY_USERNAME:
                                            editor.putString("login_by_username_username", identifier);
                                            editor.remove("login_by_username_password");
                                            break;
                                    }

                                    // apply() updates the in-memory preferences at once and writes
                                    // to disk in the background, so the caller does not wait for
                                    // the write.
                                    editor.apply();

                                    Config.token = authResponse.token;
                                    Config.isParent = authResponse.isParent;
                                    Config.userId = authResponse.userId;
                                    // Called last, after both preferences and Config hold the new
                                    // session, so the host can rely on them here.
                                    listener.onLoginSuccess();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(Call<AuthResponse.Builder> call, Throwable t) {
                    // Retrofit reports transport problems here, such as no connection or a
                    // timeout, as opposed to an HTTP error status.
                    TimberHelper.logHttpRequestFailure(call, t);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showNetworkAnomalyToast(getContext());
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails here at attach time instead of on the first button
        // press.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener)context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener.");
        }
    }

    @Override
    public void onDetach() {
        // Dropping the reference keeps the fragment from holding on to the activity it has left.
        listener = null;
        super.onDetach();
    }

    /**
     * Extends OnFragmentBack for the back button and adds the forget-password and login-success
     * callbacks that this fragment sends to its host.
     */
    public interface OnFragmentInteractionListener extends OnFragmentBack {

        void onForgetPasswordButtonClick();

        void onLoginSuccess();
    }
}
