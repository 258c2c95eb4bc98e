// The start: does the host's part of running the app, with Robolectric as the host. It launches
// the manifest's MAIN/LAUNCHER activity with the real App, runs the main looper so the app goes on
// by itself, starts the activities the app asks for, and prints what the screen shows as it
// changes. The cloud and hub stand-ins run in the same process (the hub codes frames with the
// app's Frame, which needs the host).
//   java ... standin.Host app [seconds]      the app against the stand-ins, then it ends
//   java ... standin.Host standins           only the stand-ins, until stopped
package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvavan.xiaoedemo.ASDKConfig;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class Host {

    /** the hub id of the stand-in */
    public static final String HUB_ID = "HUB0000000000000000000000000000001";

    static int seconds = 20;

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        boolean app = args.length == 0 || "app".equals(args[0]);
        if (args.length > 1) {
            seconds = Integer.parseInt(args[1]);
        }
        Result result = JUnitCore.runClasses(app ? RunApp.class : RunStandIns.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static CloudServer cloud() throws Exception {
        CloudServer cloud = new CloudServer(ASDKConfig.DEFAULT_SERVER_URL, ASDKConfig.SERVER_PORT, 1883, 8086);
        cloud.start();
        HubDevice hub = new HubDevice(HUB_ID, ASDKConfig.DEFAULT_APP_KEY, ASDKConfig.DEFAULT_SECURE_KEY,
                ASDKConfig.DEFAULT_SERVER_URL, ASDKConfig.SERVER_PORT);
        hub.start();
        hub.startLocal(com.garvavan.et.core.DiscoverPeersService.DISCOVERY_PORT, 0);
        System.out.println("stand-ins up: cloud on " + ASDKConfig.DEFAULT_SERVER_URL + ":" + ASDKConfig.SERVER_PORT
                + ", hub " + HUB_ID);
        return cloud;
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35)
    public static class RunStandIns {
        @Test
        public void run() throws Exception {
            cloud();
            Thread.currentThread().join();
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35)
    public static class RunApp {
        @Test
        public void run() throws Exception {
            CloudServer cloud = cloud();
            Application app = RuntimeEnvironment.getApplication();
            AndroidHost.prepare(app);
            // the firmware check asks the stand-in, not the vendor
            app.getSharedPreferences("user", 0).edit().putString("FirmwareUrl", cloud.firmwareUrl()).commit();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
                    launch).setup();
            String shown = "";
            for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; ) {
                AndroidHost.run(app, 200);
                Activity current = AndroidHost.current;
                String now = current == null ? "" : "== " + current.getClass().getSimpleName() + " ==\n" + texts(current);
                if (!now.equals(shown)) {
                    System.out.println(now);
                    shown = now;
                }
            }
        }
    }

    /**
     * The texts the activity shows, in order.
     */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
