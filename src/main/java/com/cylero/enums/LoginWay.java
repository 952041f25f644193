/*
 * Defines int constants 1 and 2 for the login way, along with an empty annotation that is kept
 * only in source.
 */
package com.cylero.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoginWay {
    public static final int LOGIN_BY_MOBILE_NUMBER = 1;
    public static final int LOGIN_BY_USERNAME = 2;
    @Retention(RetentionPolicy.SOURCE)
    public @interface Way {
    }
}
