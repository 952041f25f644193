/*
 * Defines two int constants, 1 and 2, for activity listing, along with an empty annotation that is
 * kept only in source.
 */
package com.cylero.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ActivityUse {
    public static final int LIST_MY_ACTIVITIES = 1;
    public static final int LIST_SIGN_UP_ACTIVITIES = 2;
    @Retention(RetentionPolicy.SOURCE)
    public @interface Use {
    }
}
