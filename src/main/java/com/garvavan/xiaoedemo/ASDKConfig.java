package com.garvavan.xiaoedemo;

/**
 * The SDK settings the app runs with. SplashActivity and the first-run setup fill them from the
 * "user" prefs; USER_ID stays null until a user is known.
 */
public class ASDKConfig {
    /** Default server profile: the cloud server on this machine. */
    public static final String DEFAULT_APP_KEY = "wm100-app";
    public static final String DEFAULT_SECURE_KEY = "wm100-secret";
    public static final String DEFAULT_SERVER_URL = "127.0.0.1";
    /** Second server profile (HelloActivity's hidden switch). */
    public static final String DEFAULT_APP_KEY1 = "wm100-app1";
    public static final String DEFAULT_SECURE_KEY1 = "wm100-secret1";
    public static final String DEFAULT_SERVER_URL1 = "localhost";

    /**
     * These fields are mutable statics that start at the default profile and are overwritten at
     * startup.
     */
    public static String APP_KEY = DEFAULT_APP_KEY;
    public static String SECURE_KEY = DEFAULT_SECURE_KEY;
    public static String SERVER_URL = DEFAULT_SERVER_URL;
    /**
     * Both server profiles share this one port.
     */
    public static int SERVER_PORT = 8085;
    public static String USER_ID = null;
    /**
     * DEVICE_ID is empty rather than null until a device is known, unlike USER_ID.
     */
    public static String DEVICE_ID = "";
    /** Keeps the session on the server so messages sent while offline can be fetched. */
    public static boolean RECV_OFF_MSG = false;
}
