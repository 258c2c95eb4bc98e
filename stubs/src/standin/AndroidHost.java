// Stand-in for the parts of an Android device that Robolectric (the app's host here) leaves out:
// LocalActivityManager's sandbox check, one real ILinkService behind every MainActivity's
// bindService, and the system's part of startActivity (the started activity is created and shown,
// the one beneath pauses), of finish (the finished activity is destroyed, the one beneath resumes)
// and of requestPermissions (answered as the user allowing it).
package standin;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.caldenia.wm100.ilink.ILinkService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

public class AndroidHost {

    /** the activity on screen */
    public static volatile Activity current;

    /** the screens not yet destroyed, bottom first (main thread only) */
    private static final List<Activity> screens = new ArrayList<>();

    /** the permission requests answered */
    private static final Set<ShadowActivity.PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * Call once in the sandbox, before the first activity starts.
     */
    public static void prepare(final Application app) {
        // the SDK-sandbox activity flag needs a system context Robolectric has not got
        Class<?> flags = com.android.sdksandbox.flags.FeatureFlags.class;
        ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS",
                Proxy.newProxyInstance(flags.getClassLoader(), new Class<?>[]{flags}, (proxy, method, args) -> false));
        // as the system would: the service is created once, when the first MainActivity is about
        // to bind it, and every bind gets that one; its onBind runs once, after that MainActivity's
        // onCreate, since binding is asynchronous
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private ILinkService service;
            private boolean bound;

            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof com.caldenia.wm100.activity.MainActivity && service == null) {
                    service = Robolectric.buildService(ILinkService.class).create().get();
                    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ILinkService.class),
                            service.new ILinkBinder());
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (!activity.isChild()) {
                    screens.add(activity);
                }
            }

            @Override
            public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof com.caldenia.wm100.activity.MainActivity && !bound) {
                    bound = true;
                    service.onBind(new Intent(app, ILinkService.class));
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (!activity.isChild()) {
                    // Android pauses the old activity before the new one is created. Here it
                    // pauses only after the new one has resumed, and it is never stopped.
                    if (current != null && current != activity && current.isResumed()) {
                        instrumentation().callActivityOnPause(current);
                    }
                    current = activity;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                screens.remove(activity);
            }
        });
    }

    private static Instrumentation instrumentation() {
        return ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
    }

    /**
     * Lets ms pass for the app's threads and its main looper, then does what the system would: starts
     * the activities the app asked for, answers its permission requests, destroys the finished
     * activities and resumes the one beneath.
     */
    public static void run(Application app, long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                allow(app, intent);
                continue;
            }
            try {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Robolectric.buildActivity(screen, intent).setup();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (Activity screen : new ArrayList<>(screens)) {
            if (screen.isFinishing()) {
                if (screen.isResumed()) {
                    instrumentation().callActivityOnPause(screen);
                }
                instrumentation().callActivityOnStop(screen);
                instrumentation().callActivityOnDestroy(screen);
            }
        }
        // Android resumes the activity beneath before the finished one is stopped and destroyed.
        // Here that happens only after the destroy, and only when run is called.
        if (current != null && current.isDestroyed()) {
            current = screens.isEmpty() ? null : screens.get(screens.size() - 1);
            if (current != null && !current.isResumed()) {
                instrumentation().callActivityOnResume(current);
            }
        }
    }

    /**
     * The user allows what the activity asked for: the permissions are granted and the answer goes
     * to its onRequestPermissionsResult.
     */
    private static void allow(Application app, Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(app).grantPermissions(names);
        for (Activity screen : screens) {
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            // Unlike the system, only a screen's last request is answered, only when the names
            // match in the same order, and each request only once.
            if (asked != null && Arrays.equals(asked.requestedPermissions, names) && answered.add(asked)) {
                // all PERMISSION_GRANTED (0)
                shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
                return;
            }
        }
    }
}
