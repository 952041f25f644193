/*
 * Checks form input and reports each outcome as a Pair of a success flag and, on failure, the
 * string resource id of the message to show; on success the second element is null.
 */
package com.cylero.validators;

import android.support.annotation.Nullable;
import android.util.Pair;

import com.cylero.R;

public class StringValidator {
    public static boolean isEmpty(@Nullable String string)  {
        return string == null || string.isEmpty();
    }

    public static boolean isEmpty(@Nullable CharSequence charSequence)  {
        return charSequence == null || charSequence.length() == 0;
    }

    public static Pair<Boolean, Integer> isMobileNumber(@Nullable String mobileNumber)  {
        int targetResId;
        boolean result;

        // Only emptiness is checked, so any non-empty text counts as a mobile number.
        if (isEmpty(mobileNumber)) {
            result = false;
            targetResId = R.string.please_input_mobile_number;
        } else {
            result = true;
            targetResId = 0;
        }

        // 0 means no message and is turned into null, so callers can test pair.second for null.
        return Pair.create(result, targetResId == 0 ? null : targetResId);
    }

    public static Pair<Boolean, Integer> validatePassword(@Nullable String password, @Nullable String passwordConfirmation) {
       boolean result;
       int targetResId;
        // Checks run in order and the first failure wins, e.g. an empty password with a mismatched
        // confirmation reports please_input_password.
        if (isEmpty(password)) {
            result = false;
            targetResId = R.string.please_input_password;
        } else if (isEmpty(passwordConfirmation)) {
            result = false;
            targetResId = R.string.please_input_password_confirmation;
        } else if (!password.equals(passwordConfirmation)) {
            result = false;
            targetResId = R.string.password_not_match;
        } else {
            result = true;
            targetResId = 0;
        }

        return Pair.create(result, targetResId == 0 ? null : targetResId);
    }
}
