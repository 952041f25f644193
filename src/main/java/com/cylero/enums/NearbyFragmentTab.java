/*
 * Defines int constants 1 to 3 for the nearby tabs, along with an empty annotation that is kept
 * only in source.
 */
package com.cylero.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NearbyFragmentTab {
    public static final int ACTIVITY = 1;
    public static final int USER = 2;
    public static final int TASK = 3;
    @Retention(RetentionPolicy.SOURCE)
    public @interface Tab {
    }
}
