/*
 * Passes tagged messages to a java.util.logging Logger of the given name, written as "tag: msg":
 * log writes at FINE, info at INFO and error at SEVERE.
 */
package com.garvavan.et.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The SDK's logger, handed on to java.util.logging.
 */
public class Logger2 {

    private final Logger logger;

    /**
     * The constructor is package-private, so code outside this package gets a Logger2 through
     * LoggerFactory2.
     */
    Logger2(String name) {
        logger = Logger.getLogger(name);
    }

    public void log(String tag, String msg) {
        logger.fine(tag + ": " + msg);
    }

    public void info(String tag, String msg) {
        logger.info(tag + ": " + msg);
    }

    public void error(String tag, String msg) {
        logger.log(Level.SEVERE, tag + ": " + msg);
    }
}
