/*
 * Periodically asks the hub for its clock and reports when it differs from the phone's clock by
 * more than 10 seconds. The constructor starts a worker thread that sends a time request tagged
 * with a sequence number, waits up to 3 seconds for the reply, advances the number and sleeps.
 * handleMessage accepts only the reply whose sequence number matches the current one, compares the
 * times and releases the worker's semaphore. stop ends the loop at its next check.
 */
package com.caldenia.wm100.download;

import android.content.Context;
import android.util.Log;

import com.caldenia.wm100.app.App;
import com.caldenia.wm100.communication.Frame;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public abstract class SyncTimeService {
    private String TAG = "SyncTimeService";

    private App app;
    private boolean isThreadStart;
    private final int MAX_NETWORK_DELAY = 3;
    private int CHECK_TIME = 10; // base seconds between time requests
    private int MIN_TIME_ERROR = 10 * 1000; //ms
    public int MAX_TIME_ERROR = 30 * 1000; //ms
    private Context context;
    private int sequenceNum;


    private Semaphore semaphore;

    public SyncTimeService(App app) {
        this.app = app;
        isThreadStart = true;
        Random random = new Random();
        sequenceNum = random.nextInt(Integer.MAX_VALUE);
        // The starting sequence number lies in 0–65534 and stays in that range because every step
        // wraps modulo 65535.
        sequenceNum %= 65535;
        // Adds random jitter, so the polling period is 10 to 19 seconds.
        CHECK_TIME += random.nextInt(CHECK_TIME);
        context = app.getApplicationContext();
        // The semaphore exists before the thread starts, which waits on it after its first request.
        if (null == semaphore) {
            semaphore = new Semaphore(0, true);
        }
        new Thread(new SyncTimeGetThread()).start();
        Log.d(TAG, "Service started.");
    }

    private void checkTime(byte[] hubTime) {
        if (hubTime.length != 7) {
        } else {
            GregorianCalendar hubCalendar = new GregorianCalendar();
            // Bytes are year after 2000, 1-based month, day, then hour, minute and second; byte 3
            // is not read. Hub 10:00:00 against phone 10:00:25 gives a difference of 25000 ms.
            hubCalendar.set(hubTime[0] + 2000, hubTime[1] - 1, hubTime[2],
                    hubTime[4], hubTime[5], hubTime[6]);

            Calendar androidCalendar = Calendar.getInstance();

            long timeDiff = androidCalendar.getTimeInMillis() - hubCalendar.getTimeInMillis();

            // The sign is dropped, so a fast or slow hub is treated the same.
            if (timeDiff <= 0) {
                timeDiff = -timeDiff;
            }

            String androidTime = androidCalendar.get(Calendar.YEAR) + "-" +
                    String.format("%02d", (androidCalendar.get(Calendar.MONTH) + 1)) + "-" +
                    String.format("%02d", androidCalendar.get(Calendar.DATE)) + "  " +
                    String.format("%02d", androidCalendar.get(Calendar.HOUR_OF_DAY)) + ":" +
                    String.format("%02d", androidCalendar.get(Calendar.MINUTE)) + ":" +
                    String.format("%02d", androidCalendar.get(Calendar.SECOND));
            String hubTimeText = hubCalendar.get(Calendar.YEAR) + "-" +
                    String.format("%02d", (hubCalendar.get(Calendar.MONTH) + 1)) + "-" +
                    String.format("%02d", hubCalendar.get(Calendar.DATE)) + "  " +
                    String.format("%02d", hubCalendar.get(Calendar.HOUR_OF_DAY)) + ":" +
                    String.format("%02d", hubCalendar.get(Calendar.MINUTE)) + ":" +
                    String.format("%02d", hubCalendar.get(Calendar.SECOND));

            // Differences up to 10000 ms are tolerated; anything larger calls onTimeNotSame on the
            // thread that delivered the frame.
            if (timeDiff > MIN_TIME_ERROR) {
                onTimeNotSame(timeDiff, hubTimeText, androidTime);
            }
        }
    }

    public void stop() {
        isThreadStart = false;
        Log.d(TAG, "Service stop.");
    }

    public abstract void onTimeNotSame(long timeDiff, String newTime, String oldTime);

    private class SyncTimeGetThread implements Runnable {
        @Override
        public void run() {
            try {
                while (isThreadStart) {
                    app.getServer().getTime(sequenceNum);
                    Log.d(TAG, "Get time sequence number = " + sequenceNum);
                    // The number advances whether or not a reply arrived, so a late reply to the
                    // old number no longer matches and cannot release a stray permit.
                    if (semaphore.tryAcquire(MAX_NETWORK_DELAY, TimeUnit.SECONDS)) {
                        sequenceNum++;
                    } else {
                        Log.d(TAG, "Get time timeout.");
                        sequenceNum++;
                    }
                    sequenceNum = sequenceNum % 65535;
                    // stop takes effect only when the loop condition is next checked, after this
                    // sleep.
                    Thread.sleep(CHECK_TIME * 1000);
                }
            } catch (Exception e) {
                isThreadStart = false;
                e.printStackTrace();
            }
        }
    }

    public void handleMessage(Frame msg) {
        switch (msg.getType()) {
            case TYPE_ACK:
                if (msg.getCmd0() >= 0) {
                    switch (msg.getCmd1() & 0x7F) {
                        case Frame.CmdSet.CMD1_GET_TIME:
                            if (msg.getPayload().length == 9) {
                                byte[] payload = msg.getPayload();
                                // The echoed sequence number is two unsigned bytes, low byte
                                // first: 0x34 then 0x12 give 4660.
                                int sn = (payload[0] & 0xff)
                                        + (payload[1] & 0xff) * 256;
                                byte[] time = Arrays.copyOfRange(payload, 2, payload.length);

                                // Only the reply to the outstanding request is checked; stale
                                // replies are just logged.
                                if (sn == sequenceNum) {
                                    checkTime(time);
                                    semaphore.release();
                                    Log.d(TAG, "Got time  sequence number = " + sn);
                                } else {
                                    Log.d(TAG, "Got timeout time sequence number = " + sn);
                                }
                            }
                            break;
                    }
                }
                break;
        }
    }
}
