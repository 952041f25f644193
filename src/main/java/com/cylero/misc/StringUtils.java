/*
 * Converts possibly null text into non-null strings and parses decimal integers, returning null
 * and logging a Timber error when the text is null or not a valid integer.
 */
package com.cylero.misc;

import android.support.annotation.Nullable;

import timber.log.Timber;

public class StringUtils {
    public static String nullToEmpty(@Nullable String string) {
        return (string == null) ? "" : string;
    }

    public static String nullToEmpty(@Nullable CharSequence charSequence) {
        return (charSequence == null) ? "" : charSequence.toString();
    }

    public static Integer toInteger(@Nullable String string) {
        Integer integer = null;
        if (string != null) {
            try {
                // Integer.valueOf accepts a leading sign and leading zeros, e.g. "07" gives 7.
                integer = Integer.valueOf(string);
            } catch (NumberFormatException e) {
                Timber.e("Invalid integer string: %s, exception: %s", string, e);
            }
        }
        return integer;
    }
}
