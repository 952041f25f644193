package com.cylero;

import com.cylero.models.User;

/**
 * Session state shared by every screen; each field is null until it is known.
 */
public class Config {
    /**
     * Server address, ending with "/", read once from the cylero.server system property. The API
     * base and the avatar URLs are built from it.
     */
    public static final String server = System.getProperty("cylero.server", "http://203.0.113.1/");

    public static String token = null;
    public static Boolean isParent = null;
    public static Long userId = null;
    public static Double latitude = null;
    public static Double longitude = null;
    public static User user = null;
}
