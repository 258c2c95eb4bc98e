package com.caldenia.wm100.app;

import android.content.Context;

import com.garvavan.xiaoedemo.utils.MyUncaughtExceptionHandler;

/**
 * Installs the crash reporter as the process's default uncaught-exception handler.
 * The report itself is written by MyUncaughtExceptionHandler.
 */
public class CrashHandler {

    private static CrashHandler instance;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context ctx) {
        // Replaces whatever default handler was set before; calling init again installs a new one.
        Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler(ctx));
    }
}
