/*
 * Keeps process-wide state for the app as an Application subclass. onCreate records the running
 * object in static fields so getInstance and getContext can reach it from anywhere. Screens
 * register through addActivity and removeActivity, so exit can finish them all before ending the
 * process. Other code hands in shared collaborators (database access, communication server, link
 * service, SDK context, WiFi hub list) through setters and reads them back through getters, with
 * no further logic around them. Online state is not stored on its own but follows whether an SDK
 * context is present.
 */
package com.caldenia.wm100.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.garvavan.et.ISDKContext;
import com.caldenia.wm100.beans.WiFiHubBean;
import com.caldenia.wm100.communication.CommunicationDaoImpl;
import com.caldenia.wm100.database.DatabaseDaoImpl;
import com.caldenia.wm100.ilink.ILinkService;

import java.util.LinkedList;
import java.util.List;

public class App extends Application {
    public static Context context;
    boolean isOnline;
    private static final String TAG = "WM100Application";
    private static App instance;
    /**
     * Screens are kept in insertion order for exit and finishActivity(Class); it is a plain
     * LinkedList with no locking.
     */
    private List<Activity> activityList = new LinkedList<>();
    DatabaseDaoImpl db;
    ISDKContext isdkContext;
    ILinkService service;
    CrashHandler crashHandler;
    boolean isClickTimer;
    boolean isClickSync;

    public CommunicationDaoImpl getServer() {
        return server;
    }

    public void setServer(CommunicationDaoImpl server) {
        // Once a non-null server is stored, later calls are ignored: setServer(a) then
        // setServer(b) leaves getServer returning a. A first call with null leaves the slot open
        // for the next call.
        if (this.server == null) this.server = server;
    }

    CommunicationDaoImpl server;

    List<WiFiHubBean> wiFiHubBeanList;

    public void setWiFiHubList(List<WiFiHubBean> wiFiHubList) {
        wiFiHubBeanList = wiFiHubList;
    }

    public List<WiFiHubBean> getWiFiHubList() {
        return wiFiHubBeanList;
    }

    public App() {
        isClickTimer = false;
        isClickSync = false;
    }

    public DatabaseDaoImpl getDb() {
        return db;
    }

    public void setDb(DatabaseDaoImpl db) {
        this.db = db;
    }

    public void setSDKContext(ISDKContext isdkContext) {
        this.isdkContext = isdkContext;
        if (null == isdkContext) {
            setOnlineState(false);
        } else {
            setOnlineState(true);
        }
    }

    public ISDKContext getSDKContext() {
        return isdkContext;
    }

    public void setOnlineState(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public boolean getOnlineState() {
        // The value is recomputed from isdkContext on every read, so anything set directly through
        // setOnlineState is overwritten here. With no SDK context this returns false even after
        // setOnlineState(true).
        if (null == isdkContext) {
            setOnlineState(false);
        } else {
            setOnlineState(true);
        }
        return isOnline;
    }

    public ILinkService getILinkService() {
        return service;
    }

    public void setILinkService(ILinkService service) {
        this.service = service;
    }

    public void exit() {
        // With no registered screens nothing happens and the process keeps running; otherwise
        // every listed screen is asked to finish and System.exit(0) ends the process right after
        // the loop.
        if (activityList.size() == 0) {
            return;
        } else {
            for (Activity activity : activityList) {
                Log.e("activity", "exit: " + activity + "+++main");
                activity.finish();
            }
            System.exit(0);
        }
    }

    /**
     * Matches on the exact runtime class, so subclasses of cls do not match. Only the first match
     * not yet finishing is finished; a screen leaves the list when it is destroyed.
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : activityList) {
            if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                finishActivity(activity);
                Log.e(TAG, "finishActivity: " + activity);
                break;
            }
        }
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The statics are set first, so getInstance and getContext return this object from here
        // on.
        context = this;
        instance = this;
        crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
    }

    public void addActivity(Activity activity) {
        Log.e(TAG, "addActivity: " + activity);
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public static Context getContext() {
        return context;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // This only asks the runtime to collect garbage, and the runtime may ignore the request.
        System.gc();
    }

    public static App getInstance() {
        if (instance == null) {
            instance = new App();
            context = instance;
        }
        return instance;
    }

    public boolean isClickTimer() {
        return isClickTimer;
    }

    public void setClickTimer(boolean clickTimer) {
        isClickTimer = clickTimer;
    }

    public boolean isClickSync() {
        return isClickSync;
    }

    public void setClickSync(boolean clickSync) {
        isClickSync = clickSync;
    }


}
