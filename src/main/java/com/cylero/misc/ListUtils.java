/*
 * Copies a list into a new ArrayList and returns null for a null list.
 */
package com.cylero.misc;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility methods related to list.
 *
 */
public class ListUtils {
    public static <T> ArrayList<T> listToArrayList(@Nullable List<T> list) {
        return (list == null) ? null : new ArrayList<T>(list);
    }
}
