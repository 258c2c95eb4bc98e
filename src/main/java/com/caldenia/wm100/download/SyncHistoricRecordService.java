/*
 * Downloads up to 50 history records, numbered 0 to 49, from a device through the app's server and
 * hands them to a subclass. getHistoryRecord starts a worker thread that requests every
 * still-missing record ID and then waits on a semaphore. handleMessage, called with each incoming
 * frame, parses matching responses, stores them by ID, removes the ID from the pending map and
 * releases the semaphore once. When nothing is pending or retries run out, the worker posts a
 * SyncState to a Handler, which calls onGetDataFinished with the collected records.
 */
package com.caldenia.wm100.download;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.caldenia.wm100.app.App;
import com.caldenia.wm100.app.WM100Config;
import com.caldenia.wm100.beans.HistoryBean;
import com.caldenia.wm100.communication.Frame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public abstract class SyncHistoricRecordService {
    private String TAG = "SyncHistoricRecordService";

    private Thread dataThread;

    private final int MAX_RETRY_TIME = 5;
    /**
     * Pause in milliseconds between consecutive requests, indexed by the current retry count (0 to
     * 4), so the first pass sends quickly and later passes are spaced out.
     */
    private final int[] MIN_PACKET_INTERVAL = new int[]{20, 500, 500, 500, 1000};
    private final int MIN_NETWORK_DELAY = 1000;
    private final int MAX_NETWORK_DELAY = 15 * 1000;
    /**
     * Milliseconds the worker waits for any one response before counting a retry, indexed by retry
     * count like MIN_PACKET_INTERVAL; both arrays need MAX_RETRY_TIME entries.
     */
    private final int[] NETWORK_DELAY = new int[]{2000, 2000, 2000, 15000, 15000};// 等待的响应的时间
    private int syncCnt = 0;

    public static final int DEVICE_HISTORY = 50;

    private App app;
    /**
     * Pending record IDs mapped to themselves; an entry is removed as soon as its response
     * arrives, so what remains is exactly what must be requested again.
     */
    Map<Integer, Integer> idListMap;
    
    /**
     * Starts with zero permits and gains one per accepted record, letting the worker wake early
     * instead of sleeping out the full timeout.
     */
    private Semaphore semaphore;

    /**
     * Parsed records keyed by record ID; a response that fails parsing leaves no entry here even
     * though its ID is no longer pending.
     */
    private Map<Integer, HistoryBean> historyBeanList;

    public enum SyncState {
        SYNC_SUCCEED, SYNC_FAILED, SYNC_GET_DATA_TIMEOUT, SYNC_EXCEPTION
    }


    public SyncHistoricRecordService(App app) {
        this.app = app;
        if (null == idListMap) {
            idListMap = new HashMap<Integer, Integer>();
            for (int i = 0; i < DEVICE_HISTORY; i++) {
                idListMap.put(i, i);
            }
        }

        if (null == semaphore) {
            semaphore = new Semaphore(0, true);
        }

        if (null == historyBeanList) {
            historyBeanList = new HashMap<>();
        }
    }

    /**
     * The thread reference is never cleared, so only the first call on an instance starts a
     * download and later calls do nothing.
     */
    public void getHistoryRecord() {
        if (null == dataThread) {
            dataThread = new Thread(new HistoryDataGetThread());
            dataThread.start();
        }
    }

    // check if the frame is valid and convert it to historybean
    private HistoryBean checkOutHistory(byte[] payload) {
        // Returns null if the payload is not 8 bytes or if any checked field is out of range, even
        // after some setters have already run.
        HistoryBean historyBean = null;
        if (null == payload) {
            historyBean = null;
        } else if (payload.length != 8) {
            historyBean = null;
        } else {
            historyBean = new HistoryBean();
            int h = payload[3];
            boolean isAM;
            // Byte 3 is a 24-hour hour converted to 12-hour form: 0 becomes 12 AM, 1–11 stay AM,
            // 12 is 12 PM, and 13–23 lose 12, so 15 becomes 3 PM.
            if (h < 0 || h >= 24) {
                historyBean = null;
            } else {
                if (h == 0) {
                    h = 12;
                    isAM = true;
                } else if (h > 0 && h < 12) {
                    isAM = true;
                } else if (h == 12) {
                    h = 12;
                    isAM = false;
                } else {
                    h -= 12;
                    isAM = false;
                }
                historyBean.setHour(h);
                historyBean.setAmPm(isAM);
                // Byte 4 is the minute, accepted from 0 to 60 inclusive.
                if (payload[4] < 0 || payload[4] > 60) {
                    historyBean = null;
                } else {
                    historyBean.setMinute(payload[4]);
                    // Byte 6 indexes WM100Config.PlcCmd; enum values not listed in the switch
                    // leave the command text unset.
                    if (payload[6] < 0 || payload[6] > 7
                            || payload[6] >= WM100Config.PlcCmd.values().length) {
                        historyBean = null;
                    } else {
                        switch (WM100Config.PlcCmd.values()[payload[6]]) {
                            case PLC_CMD_ON:
                                historyBean.setCmd("ON");
                                break;
                            case PLC_CMD_OFF:
                                historyBean.setCmd("OFF");
                                break;
                            case PLC_CMD_BRIGHT:
                                historyBean.setCmd("BRI");
                                break;
                            case PLC_CMD_DIM:
                                historyBean.setCmd("DIM");
                                break;
                            case PLC_CMD_ALL_LIGHT_ON:
                                historyBean.setCmd("ALL LIGHTS ON");
                                break;
                            case PLC_CMD_ALL_LIGHT_OFF:
                                historyBean.setCmd("ALL LIGHTS OFF");
                                break;
                            case PLC_CMD_ALL_OFF:
                                historyBean.setCmd("ALL OFF");
                                break;
                        }
                        // Masking with 0xff reads the signed byte as 0–255, so byte -1 gives 255.
                        historyBean.setHouseUnitCode((short) (payload[5] & 0xff));
                        // Bytes are signed, so 0xAA arrives as -86; adding 256 gives 170, which
                        // equals 0xAA and marks the record as sent.
                        if (payload[7] < 0) {
                            if ((payload[7] + 256) == 0xAA) {
                                historyBean.setSent(true);
                            } else {
                                historyBean.setSent(false);
                            }
                        } else {
                            if (payload[7] == 0xAA) {
                                historyBean.setSent(true);
                            } else {
                                historyBean.setSent(false);
                            }
                        }
                    }
                }
            }
        }

        return historyBean;
    }

    public abstract void onGetDataFinished(SyncState sycnState, Map<Integer, HistoryBean> hisBeanList);

    /**
     * Runs on whatever thread delivers frames, concurrently with the worker; it accepts only
     * responses with cmd0 0x01, a GET_SYNC_DATA cmd1 ignoring the top bit, and an
     * ID_HISTORY_RECORD class byte.
     */
    public void handleMessage(Frame msg) {
        byte[] payload = msg.getPayload();
        switch (msg.getType()) {
            case TYPE_RESPOND:
                if (msg.getCmd0() == 0x01) {
                    switch (msg.getCmd1() & 0x7F) {
                        case Frame.CmdSet.CMD1_GET_SYNC_DATA:
                            if (payload.length > 1 && payload[0] >= 0
                                    && payload[0] < WM100Config.IDClass.values().length) {
                                switch (WM100Config.IDClass.values()[payload[0]]) {
                                    case ID_HISTORY_RECORD:
                                        if (payload.length != 8) {
                                        } else {
                                            // The record ID is two bytes, low byte first:
                                            // payload[1]=7 and payload[2]=0 give ID 7.
                                            int id = payload[1] + payload[2] * 256;
                                            if (null != idListMap) {
                                                synchronized (idListMap) {
                                                    Log.d(TAG, "Got history record " + id);
                                                    // A duplicate or unrequested ID is not in the map,
                                                    // so it is ignored and releases no permit.
                                                    if (null != idListMap.get(id)) {
                                                        // acked
                                                        idListMap.remove(id);
                                                        // add payload to buffer
                                                        HistoryBean historyBean = checkOutHistory(payload);
                                                        if (null != historyBean) {
                                                            historyBeanList.put(id, historyBean);
                                                        }
                                                        // The permit is released whether or not parsing
                                                        // succeeded, because the ID has already left the
                                                        // pending map.
                                                        semaphore.release();
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                }
                            }
                            break;
                    }
                }
                break;
        }
    }

    private class HistoryDataGetThread implements Runnable {
        public void run() {
            int retryCnt = 0;
            try {
                boolean isSendData = true;

                List<Integer> idList = new ArrayList<>();

                // Returns without posting any SyncState if nothing was pending, so
                // onGetDataFinished is not called in that case.
                if (null == idListMap || idListMap.isEmpty()) {
                    return;
                }

                SYNC_DATA_GET_RETRY:
                while (retryCnt < MAX_RETRY_TIME) {
                    // The key set is copied under the lock so handleMessage can remove IDs while
                    // the requests are being sent.
                    synchronized (idListMap) {
                        idList.clear();
                        idList.addAll(idListMap.keySet());
                    }

                    if (null == idList || idList.isEmpty()) {
                        break SYNC_DATA_GET_RETRY;
                    }

                    // Requests go out only on the first pass and after a timeout, not after a
                    // successful wait.
                    if (isSendData) {
                        for (Integer idKey : idList) {
                            synchronized (idListMap) {
                                Integer id = idListMap.get(idKey);
                                if (null != id) {
                                    isSendData = true;
                                    app.getServer().getHistoryData(WM100Config.IDClass.ID_HISTORY_RECORD, id);
                                    Log.d(TAG, "Get history record " + idListMap.get(idKey));
                                } else {
                                    // An ID acknowledged since the snapshot is skipped without the
                                    // inter-packet sleep.
                                    isSendData = false;
                                }
                            }

                            if (isSendData) {
                                // send packet interval
                                Thread.sleep(MIN_PACKET_INTERVAL[retryCnt]);
                            }
                        }
                        // Cleared so a successful semaphore wait only loops back to wait for the
                        // next record, restarting the timeout without resending.
                        isSendData = false;
                    }

                    // only a timeout counts as a retry; resend the records still missing
                    if (!semaphore.tryAcquire(NETWORK_DELAY[retryCnt], TimeUnit.MILLISECONDS)) {
                        // After five timeouts the loop exits with retryCnt equal to
                        // MAX_RETRY_TIME, so the per-retry arrays are never indexed past 4.
                        retryCnt++;
                        isSendData = true;
                        Log.d(TAG, "Get history record retryCnt = " + retryCnt);
                    }
                }

                // Success means every ID was received; a parse failure still counts as received,
                // so the map can be incomplete on SYNC_SUCCEED.
                synchronized (idListMap) {
                    if (idListMap.isEmpty()) {
                        handler.sendEmptyMessage(SyncState.SYNC_SUCCEED.ordinal());
                    } else {
                        handler.sendEmptyMessage(SyncState.SYNC_GET_DATA_TIMEOUT.ordinal());
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt during a sleep or wait ends the download and reports SYNC_EXCEPTION
                // with whatever was collected.
                handler.sendEmptyMessage(SyncState.SYNC_EXCEPTION.ordinal());
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread constructing this object, so
     * onGetDataFinished runs there rather than on the worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what carries the SyncState ordinal, converted back here.
            switch (SyncState.values()[msg.what]) {
                case SYNC_SUCCEED:
                case SYNC_GET_DATA_TIMEOUT:
                case SYNC_FAILED:
                case SYNC_EXCEPTION:
                    onGetDataFinished(SyncState.values()[msg.what], historyBeanList);
                    break;
            }
        }
    };
}
