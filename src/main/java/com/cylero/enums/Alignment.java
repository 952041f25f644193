/*
 * Defines int constants 0, 1 and 2 for horizontal alignment, along with an empty annotation that
 * is kept only in source.
 */
package com.cylero.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Alignment {
    public static final int NONE = 0;
    public static final int START = 1;
    public static final int END = 2;
    @Retention(RetentionPolicy.SOURCE)
    public @interface Horizontal {
    }
}
