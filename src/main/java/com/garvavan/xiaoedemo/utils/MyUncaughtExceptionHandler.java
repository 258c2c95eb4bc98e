/*
 * Serves as a thread's uncaught-exception handler. It builds a plain-text crash report with a
 * timestamp, the app version from the package manager, the exception message and its stack frames.
 * It logs the report and writes it to a timestamp-named file under external storage, then ends the
 * process. If that file cannot be opened, the report goes to an app-private file instead. The
 * Context passed to the constructor supplies both the version lookup and that private file.
 */
package com.garvavan.xiaoedemo.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final String LOG_TAG = "crash";
    private Context context = null;

    public MyUncaughtExceptionHandler(Context ctx) {
        context = ctx;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // The report is saved first because handleException exits the process, so nothing after it
        // would run.
        saveCrashReport(ex);
        handleException();
    }

    private void saveCrashReport(Throwable ex) {

        // 2048 is only the starting capacity; the buffer grows as the stack trace is appended.
        StringBuffer exceptionStr = new StringBuffer(2048);

        exceptionStr.append("Time:\r\n");
        SimpleDateFormat sDateFormat = new
                SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
        // The same string is the report's timestamp and the file's base name, so the file is named
        // like yyyy-MM-dd_HH:mm:ss.log.
        String date = sDateFormat.format(new Date());
        exceptionStr.append(date);
        exceptionStr.append("\r\n\r\n");

        exceptionStr.append("App Version:\r\n");
        exceptionStr.append(this.getAppVersion());
        exceptionStr.append("\r\n\r\n");

        exceptionStr.append("Error Info:\r\n");
        // A throwable with no message makes StringBuffer append the text "null" here.
        exceptionStr.append(ex.getMessage());
        exceptionStr.append("\r\n\r\n");

        exceptionStr.append("Error Stack:\r\n");
        // Only this throwable's own frames are written; its cause chain is not walked.
        StackTraceElement[] elements = ex.getStackTrace();
        for (int i = 0; i < elements.length; i++) {
            exceptionStr.append(elements[i].toString());
            exceptionStr.append("\r\n");
        }

        Log.d(LOG_TAG, exceptionStr.toString());
        String fileName = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + date + ".log";
        Log.d(LOG_TAG, "file name: " + fileName);

        writeFileToSdcard(fileName, exceptionStr.toString());
    }

    /**
     * 将字符串写入到文本文件中
     *
     * @param fileName
     * @param message
     */
    private void writeFileToSdcard(String fileName, String message) {

        Log.e(LOG_TAG, message);
        FileOutputStream fout = null;
        // Encoded once with the platform default charset so both the primary and fallback writes
        // use the same bytes.
        byte[] bytes = message.getBytes();
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, fileName + " create fail.");
                }
            }
            // FileOutputStream opened without append truncates any existing file, so two crashes
            // within the same second keep only the later report.
            fout = new FileOutputStream(file);
            fout.write(bytes);
            fout.close();
        } catch (FileNotFoundException e) {
            Log.e(LOG_TAG, "FileNotFoundException");
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e1) {
                }
            }

            try {
                // Fallback target inside the app's private storage; MODE_PRIVATE replaces the
                // previous crash.log each time.
                fout = context.openFileOutput("crash.log", Context.MODE_PRIVATE);
                fout.write(bytes);
                fout.close();
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "IOException");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes whichever stream is open when a write fails; closing twice is harmless.
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                }
            }
        }

    }

    private void handleException() {

        Log.d(LOG_TAG, "handle crash exception");
        // Ends the VM with status 10, so control never returns to the thread that threw.
        System.exit(10);
    }

    private String getAppVersion() {
        // Stays empty when the package lookup fails, so the report then shows a blank version.
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
