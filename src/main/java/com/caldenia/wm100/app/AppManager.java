package com.caldenia.wm100.app;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open screens that BaseActivity keeps.
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * The same activity can be added twice, and remove takes out one occurrence per call.
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Activities that were never added are ignored.
     */
    public void remove(Activity activity) {
        activityStack.remove(activity);
    }
}
