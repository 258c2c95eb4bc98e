// Stand-in for the parts of an Android device that Robolectric (the app's host here) leaves out:
// LocalActivityManager's sandbox check, a real ILinkService behind MainActivity's bindService, and
// the system's part of startActivity (the started activity is created and shown).
package standin;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.caldenia.wm100.ilink.ILinkService;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

public class AndroidHost {

    /** the activity on screen */
    public static volatile Activity current;

    /**
     * Call once in the sandbox, before the first activity starts.
     */
    public static void prepare(final Application app) {
        // the SDK-sandbox activity flag needs a system context Robolectric has not got
        Class<?> flags = com.android.sdksandbox.flags.FeatureFlags.class;
        ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS",
                Proxy.newProxyInstance(flags.getClassLoader(), new Class<?>[]{flags}, (proxy, method, args) -> false));
        // as the system would: the service is created when MainActivity is about to bind it, and
        // its onBind runs after MainActivity's onCreate, since binding is asynchronous
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private ILinkService service;

            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof com.caldenia.wm100.activity.MainActivity) {
                    service = Robolectric.buildService(ILinkService.class).create().get();
                    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ILinkService.class),
                            service.new ILinkBinder());
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof com.caldenia.wm100.activity.MainActivity) {
                    service.onBind(new Intent(app, ILinkService.class));
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity.getParent() == null) {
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
            }
        });
    }

    /**
     * Lets ms pass for the app's threads and its main looper, then starts the activities the app
     * asked for, as the system would.
     */
    public static void run(Application app, long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            try {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Robolectric.buildActivity(screen, intent).setup();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
