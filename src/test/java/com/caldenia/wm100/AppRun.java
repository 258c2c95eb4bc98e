package com.caldenia.wm100;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.caldenia.wm100.activity.MainActivity;
import com.caldenia.wm100.app.App;
import com.garvavan.xiaoedemo.ASDKConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.AndroidHost;
import standin.CloudServer;
import standin.HubDevice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's run against the stand-ins on this machine: the cloud, the hub, and a registered user.
 * Each test class runs in its own JVM (surefire reuseForks=false), as one app process.
 */
public class AppRun {

    /**
     * HUB goes into the prefs as DeviceId and USER as UserId.
     */
    public static final String HUB = "HUB0000000000000000000000000000001";
    public static final String USER = "APP0000000000000000000000000000001";

    public static CloudServer cloud;
    public static HubDevice hub;

    public static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /**
     * The stand-ins up and the hub online in the cloud.
     */
    public static void startStandIns() throws Exception {
        AndroidHost.prepare(app());
        cloud = new CloudServer("127.0.0.1", 8085, 1883, 8086);
        cloud.start();
        // The hub signs in with the default profile's keys, the same ones the app starts with.
        hub = new HubDevice(HUB, ASDKConfig.DEFAULT_APP_KEY, ASDKConfig.DEFAULT_SECURE_KEY, "127.0.0.1", 8085);
        hub.start();
        // Nothing else starts until the hub is online, and the test fails after 20 s.
        waitUntil(() -> hub.isConnected(), 20);
    }

    /**
     * The prefs the first-run setup writes, then the start as SplashActivity does it.
     */
    public static MainActivity registeredAndOnline() throws Exception {
        startStandIns();
        return appOnline();
    }

    /**
     * The registered app started against stand-ins already up, until it is online.
     */
    public static MainActivity appOnline() throws Exception {
        // commit() writes synchronously, so the prefs are in place before MainActivity reads them.
        app().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putBoolean("register", true)
                .putString("UserId", USER).putString("DeviceId", HUB).putString("FirmwareUrl", cloud.firmwareUrl()).commit();
        // ASDKConfig is set as well as the prefs, as the setup leaves it in memory.
        ASDKConfig.USER_ID = USER;
        ASDKConfig.DEVICE_ID = HUB;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fromPage", -1))
                .setup().get();
        // The app must be both online and assigned a server, within 30 s.
        waitUntil(() -> app().getOnlineState() && app().getServer() != null, 30);
        return main;
    }

    /**
     * A record (jobs.md P3) added on the hub with its add command, as another phone would; the hub
     * broadcasts it to the app.
     */
    public static void hubAdds(int cmd1, byte[] rec) {
        // The frame goes straight into the hub's handler, as if it had come in over its link.
        hub.handle(new com.caldenia.wm100.communication.Frame(com.caldenia.wm100.communication.Frame.FrameType.TYPE_CMD,
                (byte) 1, (byte) cmd1, rec));
    }

    /**
     * A record of len bytes: id, then the given fields (a String is a 16-byte name).
     */
    public static byte[] rec(int len, int id, Object... fields) {
        // Bytes left unset stay zero. Byte 1 is never written, and fields start at byte 2.
        byte[] rec = new byte[len];
        rec[0] = (byte) id;
        int at = 2;
        for (Object field : fields) {
            if (field instanceof String) {
                byte[] chars = ((String) field).getBytes(java.nio.charset.StandardCharsets.US_ASCII);
                // A name takes a fixed 16-byte slot, zero-padded when shorter.
                System.arraycopy(chars, 0, rec, at, chars.length);
                at += 16;
            } else {
                // Every field that is not a String must be an Integer and is cut to its low byte,
                // so 0x123 is stored as 0x23.
                rec[at++] = (byte) (int) (Integer) field;
            }
        }
        return rec;
    }

    public static void hubHasDevice(int id, String name, int houseUnit, boolean light, boolean dim, int level) {
        // This is a 24-byte record: id at 0, the name at 2 to 17, then house/unit code, light, dim
        // and level at 18 to 21. It is sent with add command 0x04.
        hubAdds(0x04, rec(24, id, name, houseUnit, light ? 1 : 0, dim ? 1 : 0, level));
    }

    /**
     * A tap: the click, then the main looper runs (ButterKnife takes one click per frame).
     */
    public static void click(View view) throws InterruptedException {
        assertTrue(view.performClick());
        // The 50 ms idle lets the click's work run before the next click.
        idle(50);
    }

    /**
     * Lets the app, the host and the stand-ins run until the condition holds.
     */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        waitUntil(() -> {
            try {
                // Each round runs the host once before checking, for up to 30 s in all.
                AndroidHost.run(app(), 100);
            } catch (InterruptedException e) {
                // A BooleanSupplier cannot throw a checked exception, so the interrupt is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
            return condition.getAsBoolean();
        }, 30);
    }

    /**
     * Runs the main looper and waits (real time) until the condition holds.
     */
    public static void waitUntil(BooleanSupplier condition, int seconds) throws InterruptedException {
        // Multiplying by 1000L keeps the sum in long, so a large seconds value cannot overflow
        // int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            // The test fails only when the condition is still false after the deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(100);
        }
    }

    /**
     * Lets ms pass for the app's threads and its main looper alike.
     */
    public static void idle(long ms) throws InterruptedException {
        // The real sleep lets background threads progress.
        Thread.sleep(ms);
        // The paused main looper is then advanced by the same time, so its delayed posts become
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /**
     * A field an object keeps to itself, as a screen its pending hub request.
     */
    public static Object field(Object target, String name) throws ReflectiveOperationException {
        // The walk goes up from the runtime class, so private superclass fields are found, and the
        // nearest declaration wins.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException declaredHigherUp) {
                // look in the superclass
            }
        }
        // This is reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    /**
     * The screen is left (paused, stopped, destroyed) while its request waits, and the timeout it
     * armed for it is cancelled: a cancelled Timer takes no task.
     */
    public static void leaveAndAssertTimeoutCancelled(org.robolectric.android.controller.ActivityController<?> screen)
            throws ReflectiveOperationException {
        // The Timer is read before the screen is destroyed, so this holds the one the screen
        // armed.
        java.util.Timer timeout = (java.util.Timer) field(screen.get(), "timeoutTask");
        screen.pause().stop().destroy();
        try {
            // Timer.schedule throws IllegalStateException once the Timer is cancelled. The 60 s
            // delay keeps the probe from running if it was not cancelled.
            timeout.schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                }
            }, 60000);
        } catch (IllegalStateException cancelled) {
            return;
        }
        // This is reached only when the Timer still accepted a task.
        throw new AssertionError("the screen's timeout still runs");
    }

    /**
     * The texts the activity shows, in order.
     */
    public static String texts(Activity activity) {
        return standin.Host.texts(activity);
    }
}
