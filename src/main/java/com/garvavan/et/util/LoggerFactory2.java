/*
 * Hands out a new Logger2 for the given name on every call.
 */
package com.garvavan.et.util;

public class LoggerFactory2 {

    public static Logger2 getLogger(String name) {
        return new Logger2(name);
    }
}
