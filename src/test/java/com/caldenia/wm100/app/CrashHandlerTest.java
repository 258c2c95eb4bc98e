package com.caldenia.wm100.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

/**
 * The crash report that App installs: when the external storage cannot take it, it goes to the
 * app's own private file.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void aReportTheExternalStorageRefusesGoesToThePrivateFile() throws Exception {
        // the external storage "directory" is a plain file, so no report file opens there
        File notADirectory = File.createTempFile("storage", null);
        // Any write under this path fails, because a plain file cannot hold children.
        ShadowEnvironment.setExternalStorageDirectory(notADirectory.toPath());
        // the handler App.onCreate installed
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // the report alone; the handler's own end is System.exit
        Method report = handler.getClass().getDeclaredMethod("saveCrashReport", Throwable.class);
        // Renaming saveCrashReport breaks this reflective call.
        report.setAccessible(true);
        report.invoke(handler, new IllegalStateException("lamp table missing"));

        // The fallback is crash.log in the app's private files directory, read back here as UTF-8.
        File crashLog = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash.log");
        assertTrue(new String(Files.readAllBytes(crashLog.toPath()), StandardCharsets.UTF_8).contains("lamp table missing"));
    }
}
