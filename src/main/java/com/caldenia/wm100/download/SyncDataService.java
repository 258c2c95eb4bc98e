/*
 * Downloads the hub's stored records in two phases and rebuilds the local database from them.
 * getSyncIdList starts a worker that asks the server for the ID list of each record class, then
 * waits on a shared semaphore; handleMessage(Frame) takes each ID-list reply, removes that class
 * from idListMap, stores its ID count in idSizeList, creates a pending SyncData per ID and
 * releases a permit. The handler sums the counts into syncCnt and reports through onGetIdFinished,
 * after which getSyncData starts a second worker that requests every pending record, while each
 * newly decoded record reply releases a permit that the worker counts down from syncCnt. Workers
 * report only by posting SyncState ordinals to the handler, which on success drops the seven
 * tables, saves each received record and calls onGetDataFinished, so getSyncData relies on a
 * finished ID phase.
 */
package com.caldenia.wm100.download;

import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;

import com.caldenia.wm100.app.App;
import com.caldenia.wm100.app.WM100Config;
import com.caldenia.wm100.beans.DawnDuskTimerBean;
import com.caldenia.wm100.beans.DeviceBean;
import com.caldenia.wm100.beans.DeviceTimerBean;
import com.caldenia.wm100.beans.RoomBean;
import com.caldenia.wm100.beans.RoomDeviceBean;
import com.caldenia.wm100.beans.SceneActionBean;
import com.caldenia.wm100.beans.SceneBean;
import com.caldenia.wm100.communication.Frame;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply the two callbacks; both are reached from the handler, so they run on the
 * Looper of the thread that built the service, except the early success call in getSyncData, which
 * runs on the caller's thread.
 */
public abstract class SyncDataService {
    private String TAG = "SyncDataService";
    private App app;
    private Semaphore semaphore;
    private Thread idThread;
    private Thread dataThread;

    //ID List Map
    Map<Integer, WM100Config.IDClass> idListMap;
    /**
     * Holds one entry per record ID, keyed as class ordinal << 16 | high ID byte << 8 | low ID
     * byte; an entry stays pending until its record reply is decoded.
     */
    Map<Integer, SyncData> syncDataMap;

    //Retry count, packet interval and network delay limits
    private final int MAX_RETRY_TIME = 5;
    /**
     * Sleep between request packets, indexed by the retry count, so the first pass sends quickly
     * (20 ms) and every retry pass spaces packets out further.
     */
    private final int[] MIN_PACKET_INTERVAL = new int[]{20, 500, 500, 1000, 2000};
    private final int MIN_NETWORK_DELAY = 1000;
    private final int MAX_NETWORK_DELAY = 10000;
    /**
     * Wait per pass for a reply, indexed by the retry count; five entries match MAX_RETRY_TIME,
     * since the loops only index while retryCnt is below 5.
     */
    private final int[] NETWORK_DELAY = new int[]{2000, 4000, 6000, 10000, 10000};
    /**
     * Number of records still expected: the handler adds the ID counts to it, and the data worker
     * subtracts one per decoded record.
     */
    private int syncCnt = 0;
    /**
     * Per-class ID counts indexed by class ordinal, written by ID-list replies and read when
     * building the summary; isValidIdClass keeps incoming indexes inside its 8 slots.
     */
    int[] idSizeList = new int[8];

    public enum SyncState {
        SYNC_SUCCEED,
        SYNC_GET_ALL_ID,
        SYNC_FAILED,
        SYNC_GET_ID_TIMEOUT,
        SYNC_GET_DATA_TIMEOUT,
        SYNC_EXCEPTION
    }

    //GUI Handler
    private Handler handler = new Handler() {
        // msg.what carries a SyncState ordinal. The no-argument Handler binds to the Looper of the
        // thread that constructs the service, so UI callbacks run there rather than on the worker
        // threads.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // SYNC_SUCCEED has no break, so after saving it falls through to the shared branch
            // that clears the click flag and calls onGetDataFinished with SYNC_SUCCEED.
            switch (SyncState.values()[msg.what]) {
                case SYNC_GET_ALL_ID:
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("X10 WiFi Hub have below information to be SYNC\n");
                    // Adds each class's count to the current syncCnt and builds the summary text;
                    // for example 3 devices and 2 timers add 5 and produce " 03 Devices 02 Timers"
                    // followed by a line break.
                    for (int i = 0; i < idSizeList.length; i++) {
                        switch (WM100Config.IDClass.values()[i]) {
                            case ID_DEVICE:
                                syncCnt = syncCnt + idSizeList[i];
                                stringBuilder.append(String.format(" %02d Devices", idSizeList[i]));
                                break;
                            case ID_DEVICE_TIMER:
                                syncCnt = syncCnt + idSizeList[i];
                                stringBuilder.append(String.format(" %02d Timers\n", idSizeList[i]));
                                break;
                            case ID_DAWN_DUSK:
                                syncCnt = syncCnt + idSizeList[i];
                                stringBuilder.append(String.format(" %02d Dawn Dusk Timers\n", idSizeList[i]));
                                break;
                            case ID_ROOM:
                                syncCnt = syncCnt + idSizeList[i];
                                stringBuilder.append(String.format(" %02d Rooms", idSizeList[i]));
                                break;
                            case ID_ROOM_DEVICE:
                                syncCnt = syncCnt + idSizeList[i];
                                stringBuilder.append(String.format(" %02d Devices in Room\n", idSizeList[i]));
                                break;
                            case ID_SCENE:
                                syncCnt = syncCnt + idSizeList[i];
                                stringBuilder.append(String.format(" %02d Scenes", idSizeList[i]));
                                break;
                            case ID_SCENE_ACTION:
                                syncCnt = syncCnt + idSizeList[i];
                                stringBuilder.append(String.format(" %02d Devices in Scene\n", idSizeList[i]));
                                break;
                        }
                    }
                    Log.d(TAG, "Got Sync ID finished,syncCnt = " + syncCnt);
                    onGetIdFinished(syncCnt, stringBuilder.toString());
                    break;
                case SYNC_SUCCEED:

                    // All seven tables are dropped before any save, so the database ends up
                    // holding only what this sync received.
                    app.getDb().dropDeviceTable();
                    app.getDb().dropDeviceTimerTable();
                    app.getDb().dropRoomTable();
                    app.getDb().dropRoomDeviceTable();
                    app.getDb().dropSceneTable();
                    app.getDb().dropSceneActionTable();
                    app.getDb().dropDawnDuskTimerTable();

                    // saveObject writes only entries whose record was decoded; entries still
                    // pending are skipped.
                    if (syncDataMap != null && !syncDataMap.isEmpty()) {
                        for (Integer i : syncDataMap.keySet()) {
                            syncDataMap.get(i).saveObject();
                        }
                    }

                case SYNC_GET_ID_TIMEOUT:
                case SYNC_GET_DATA_TIMEOUT:
                case SYNC_FAILED:
                case SYNC_EXCEPTION:
                    // Every terminal state, success included, ends here, clearing the flag set by
                    // getSyncIdList.
                    app.setClickSync(false);
                    onGetDataFinished(SyncState.values()[msg.what]);
                    break;
            }
        }
    };

    public abstract void onGetIdFinished(int syncCnt, String message);

    public abstract void onGetDataFinished(SyncState state);

    /**
     * The fields are always null at this point, so each check creates its object; the semaphore
     * starts with zero permits and is fair, so only replies from handleMessage let the workers
     * proceed.
     */
    public SyncDataService(App app) {
        this.app = app;
        if (null == idListMap) {
            idListMap = new HashMap<>();
            // Registers every class whose ordinal lies below ID_NULL, keyed by ordinal, as still
            // awaiting an ID list.
            for (int i = 0; i < WM100Config.IDClass.ID_NULL.ordinal(); i++) {
                idListMap.put(i, WM100Config.IDClass.values()[i]);
            }
        }

        if (null == syncDataMap) {
            syncDataMap = new HashMap<>();
        }
        if (null == semaphore) {
            semaphore = new Semaphore(0, true);
        }
    }

    /**
     * Sets the click flag, which stays set until a terminal state reaches the handler.
     */
    public void getSyncIdList() {
        app.setClickSync(true);
        // idThread is not cleared in this class once assigned, so only the first call starts the
        // worker and later calls only set the flag.
        if (null == idThread) {
            idThread = new Thread(new IdListGetThread());
            idThread.start();
        }
    }

    /**
     * Sends getAllId for every class still in idListMap, then waits on the semaphore; a permit
     * means one class was answered, and a timeout triggers a resend of only the classes still
     * missing, up to five passes.
     */
    private class IdListGetThread implements Runnable {
        @Override
        public void run() {
            int retryCnt = 0;
            try {
                boolean isSendData = true;
                List<Integer> idList = new ArrayList<Integer>();
                if (idListMap == null || idListMap.isEmpty())
                    return;
                // With 7 classes all answering within 2000 ms, the worker takes 7 permits, looping
                // each time without resending, and on the eighth pass the snapshot is empty and it
                // breaks out.
                while (retryCnt < MAX_RETRY_TIME) {
                    synchronized (idListMap) {
                        idList.clear();
                        // Copies the keys under the lock because handleMessage removes entries
                        // from another thread while the worker iterates.
                        idList.addAll(idListMap.keySet());
                        if (idList == null || idList.isEmpty()) {
                            break;
                        }
                    }
                    // isSendData is set only on the first pass and after a timeout, so a taken
                    // permit just loops back to re-check the map instead of resending.
                    if (isSendData) {
                        for (Integer i : idList) {
                            synchronized (idListMap) {
                                app.getServer().getAllId(idListMap.get(i));
                                Log.d(TAG, "Get ID " + idListMap.get(i));
                            }
                            // Sleeps after every packet, including the last, before the wait
                            // starts.
                            Thread.sleep(MIN_PACKET_INTERVAL[retryCnt]);
                        }
                        isSendData = false;
                    }

                    // Worst case, all five waits time out: 2000 + 4000 + 6000 + 10000 + 10000 ms
                    // of waiting plus the packet sleeps.
                    if (!semaphore.tryAcquire(NETWORK_DELAY[retryCnt], TimeUnit.MILLISECONDS)) {
                        retryCnt++;
                        isSendData = true;
                        Log.d(TAG, "Get ID retry started retryCnt = " + retryCnt);
                    }
                }
                // An empty map means every class answered; otherwise the retries ran out with some
                // classes missing.
                synchronized (idListMap) {
                    if (idListMap.isEmpty()) {
                        handler.sendEmptyMessage(SyncState.SYNC_GET_ALL_ID.ordinal());
                    } else {
                        handler.sendEmptyMessage(SyncState.SYNC_GET_ID_TIMEOUT.ordinal());

                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(SyncState.SYNC_EXCEPTION.ordinal());
            }
        }
    }

    /**
     * Must follow the ID phase, because syncCnt and syncDataMap are both filled from ID-list
     * replies.
     */
    public void getSyncData() {
        // With nothing to fetch, the callback fires straight away on the caller's thread,
        // bypassing the handler, so no table is dropped or saved.
        if (syncCnt <= 0) {
            onGetDataFinished(SyncState.SYNC_SUCCEED);
            return;
        }
        // As with idThread, dataThread is not cleared in this class, so only the first call starts
        // a worker.
        if (null == dataThread) {
            dataThread = new Thread(new SyncDataGetThread());
            dataThread.start();
        }
    }

    /**
     * Requests every record that has not been decoded, then waits on the semaphore once per
     * expected record; each permit lowers syncCnt by one, and a timeout resends only the records
     * still pending, up to five passes.
     */
    private class SyncDataGetThread implements Runnable {
        @Override
        public void run() {
            int retryCnt = 0;
            try {
                boolean isSendData = true;
                // Discards permits left over from the ID phase, so that each permit counted below
                // comes from a record reply.
                semaphore.drainPermits();
                // With no pending entries the worker returns without posting any message to the
                // handler.
                if (syncDataMap == null || syncDataMap.isEmpty())
                    return;
                while (retryCnt < MAX_RETRY_TIME) {
                    if (isSendData) {
                        // isSendData is reused here per entry: it is true only when this entry was
                        // requested, which decides whether to sleep, and it is reset to false
                        // after the loop.
                        for (Integer id : syncDataMap.keySet()) {
                            synchronized (syncDataMap) {
                                SyncData syncData = syncDataMap.get(id);
                                // Records already decoded on an earlier pass are skipped and not
                                // requested again.
                                if (!syncData.isDataInit()) {
                                    isSendData = true;
                                    app.getServer().getSyncData(syncData.getIdClass(), syncData.getIdValue());
                                    Log.d(TAG, "Get Sync Data " + syncData.getIdClass() + " " + syncData.getIdValue());
                                } else {
                                    isSendData = false;
                                }
                            }
                            if (isSendData) {
                                Thread.sleep(MIN_PACKET_INTERVAL[retryCnt]);
                            }
                        }
                        isSendData = false;
                    }

                    // The wait grows with the records still expected: with syncCnt 30 on the first
                    // pass it is 2000 + 30 × 20 = 2600 ms.
                    if (!semaphore.tryAcquire(
                            (NETWORK_DELAY[retryCnt] + (syncCnt * 20)), TimeUnit.MILLISECONDS)) {
                        retryCnt++;
                        isSendData = true;
                        Log.d(TAG, "Get Data retry started retryCnt = " + retryCnt + ",syncCnt = " + syncCnt);
                        continue;
                    }
                    // One permit per newly decoded record; leaving the loop at zero avoids waiting
                    // for a reply that will not come.
                    --syncCnt;
                    Log.d(TAG, "Got Sync semaphore ,Semaphore Count = " + semaphore.availablePermits());
                    if (syncCnt == 0) {
                        break;
                    }
                }
                Log.d(TAG, "Got Sync Data finished,syncCnt = " + syncCnt);
                // Any records still missing after five timeouts give SYNC_FAILED; the handler
                // saves only on SYNC_SUCCEED.
                if (syncCnt <= 0) {
                    handler.sendEmptyMessage(SyncState.SYNC_SUCCEED.ordinal());
                } else {
                    handler.sendEmptyMessage(SyncState.SYNC_FAILED.ordinal());
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(SyncState.SYNC_EXCEPTION.ordinal());
            }
        }
    }

    /**
     * Called with frames from the server, on a thread other than the workers; it feeds both phases
     * by filling the shared maps and releasing semaphore permits.
     */
    public void handleMessage(Frame frame) {
        byte[] payLoad = frame.getPayload();
        switch (frame.getType()) {
            case TYPE_RESPOND:
                // Only response frames whose cmd0 is 0x01 are handled; all others are ignored.
                if (frame.getCmd0() == 0x01) {
                    // The top bit of cmd1 is masked off before matching, so a command code matches
                    // whether that bit is set or clear.
                    switch (frame.getCmd1() & 0X7F) {
                        // ID list response
                        case Frame.CmdSet.CMD1_GET_ALL_ID:
                            // Byte 0 is the class ordinal; a negative or out-of-range byte would
                            // index past idSizeList or the enum values, so the frame is dropped.
                            if (payLoad == null || payLoad.length < 1 || !isValidIdClass(payLoad[0])) {
                                break;
                            }
                            // Only the first reply for a class removes it and releases a permit; a
                            // duplicate reply finds no entry and adds no permit.
                            if (idListMap != null) {
                                synchronized (idListMap) {
                                    Log.d(TAG, "Got ID " + idListMap.get((int) payLoad[0]));
                                    if (idListMap.get((int) payLoad[0]) != null) {
                                        idListMap.remove((int) payLoad[0]);
                                        semaphore.release();
                                    }
                                }
                            }
                            if (syncDataMap != null) {
                                // The payload is the class byte followed by two-byte IDs, so
                                // length 7 gives 7 / 2 = 3 IDs at bytes 1–2, 3–4 and 5–6.
                                idSizeList[payLoad[0]] = payLoad.length / 2;
                                // Entries are created only for odd lengths of 3 or more, where the
                                // bytes after the class split evenly into pairs.
                                if (payLoad.length >= 3 && payLoad.length % 2 == 1) {
                                    for (int i = 0; i < payLoad.length / 2; i++) {
                                        // IDs are little-endian; class 2 with bytes 0x05, 0x01
                                        // gives key 0x020105, and the SyncData idValue is 0x0105 =
                                        // 261.
                                        Integer syncDataKey = (payLoad[0] & 0XFF) << 16 |
                                                (payLoad[i * 2 + 2] & 0XFF) << 8 |
                                                (payLoad[i * 2 + 1] & 0XFF);
                                        // An existing key is kept rather than replaced, so a
                                        // repeated ID list does not discard a record already
                                        // decoded.
                                        if (null == syncDataMap.get(syncDataKey)) {
                                            SyncData syncData = new SyncData(new byte[]{payLoad[0],
                                                    payLoad[i * 2 + 1], payLoad[i * 2 + 2]});
                                            syncDataMap.put(syncDataKey, syncData);
                                        }
                                    }
                                }
                            }
                            break;
                        // Sync data response
                        case Frame.CmdSet.CMD1_GET_SYNC_DATA:
                            // Record replies start with the class byte and the two ID bytes, in
                            // the same order as in the ID list.
                            if (payLoad == null || payLoad.length < 3 || !isValidIdClass(payLoad[0])) {
                                break;
                            }
                            // Built the same way as the ID-list key, so a reply finds the entry
                            // made for its ID; replies for unknown IDs are ignored.
                            int syncDataKey = (payLoad[0] & 0XFF) << 16 | (payLoad[2] & 0XFF) << 8 |
                                    (payLoad[1] & 0XFF);
                            if (syncDataMap.get(syncDataKey) != null) {
                                SyncData syncData = syncDataMap.get(syncDataKey);
                                // Only the first valid reply for a record stores a bean and
                                // releases a permit, so repeated replies cannot push syncCnt down
                                // twice.
                                if (!syncData.isDataInit()) {
                                    Log.d(TAG, "Got Sync Data " + syncData.getIdClass() + " " + syncData.getIdValue());
                                    if (payLoad.length >= 3) {
                                        // Each class checks its own length before decoding; a
                                        // reply that is too short stores nothing and releases no
                                        // permit, so the record stays pending and is requested
                                        // again on the next retry.
                                        switch (WM100Config.IDClass.values()[payLoad[0]]) {
                                            case ID_DEVICE:
                                                // Device replies must be exactly 25 bytes: ID at
                                                // 1–2, name from byte 3, and flags and levels at
                                                // 19–24.
                                                if (payLoad.length == 25) {
                                                    DeviceBean deviceBean = new DeviceBean();
                                                    // The low byte plus the high byte times 256, so
                                                    // bytes 0x05, 0x01 give 261.
                                                    deviceBean.setId(payLoad[1] + payLoad[2] * 256);
                                                    String name = "Device";
                                                    int i = 3;
                                                    try {
                                                        // Scans from byte 3 to the first zero byte or the
                                                        // end of the payload; if byte 3 is zero, i stays 3
                                                        // and the default name is kept.
                                                        do {
                                                            if (!(i < payLoad.length && payLoad[i] != '\0'))
                                                                break;
                                                            i++;
                                                        } while (true);
                                                        if (i > 3) {
                                                            name = new String(Arrays.copyOfRange(payLoad, 3, i), "US-ASCII");
                                                        }
                                                    } catch (UnsupportedEncodingException e) {
                                                        e.printStackTrace();
                                                    }
                                                    deviceBean.setName(name);
                                                    // Masked to 0–255 so that a code byte of 0x80 or
                                                    // above is not stored as a negative short.
                                                    deviceBean.setHouseUnitCode((short) (payLoad[19] & 0xff));
                                                    deviceBean.setLight(payLoad[20] != 0);
                                                    deviceBean.setDim(payLoad[21] != 0);
                                                    deviceBean.setDimLevel(payLoad[22]);
                                                    deviceBean.setOnOffState(payLoad[23] != 0);
                                                    deviceBean.setDimValue(payLoad[24]);

                                                    syncData.setObject(deviceBean);
                                                    semaphore.release();
                                                }
                                                break;
                                            case ID_DEVICE_TIMER:
                                                // Layout: ID 1–2, device ID 3–4, hour 5, minute 6,
                                                // AM/PM flag 7, repeat-week byte 8, on/off 9, dim
                                                // value 10, security flag 11.
                                                if (payLoad.length >= 12) {
                                                    DeviceTimerBean deviceTimerBean = new DeviceTimerBean();
                                                    deviceTimerBean.setId(payLoad[1] + payLoad[2] * 256);
                                                    deviceTimerBean.setDeviceTableId(payLoad[3] + payLoad[4] * 256);
                                                    deviceTimerBean.setHour(payLoad[5]);
                                                    deviceTimerBean.setMinute(payLoad[6]);
                                                    deviceTimerBean.setAmPm(payLoad[7] != 0);
                                                    deviceTimerBean.setRepeatWeek(payLoad[8]);
                                                    deviceTimerBean.setOnOffState(payLoad[9] != 0);
                                                    deviceTimerBean.setDimValue(payLoad[10]);
                                                    deviceTimerBean.setSecurity(payLoad[11] != 0);

                                                    syncData.setObject(deviceTimerBean);
                                                    semaphore.release();
                                                }
                                                break;
                                            case ID_DAWN_DUSK:
                                                // Requires 21 bytes; fields are read from bytes
                                                // 1–19, with the dawn/dusk flag at 8 and the
                                                // latitude and longitude parts at 12–18.
                                                if (payLoad.length >= 21) {
                                                    Log.d(getClass().getName(), "DawnTimerReceive" + payLoad[1] + payLoad[2] * 256);
                                                    DawnDuskTimerBean dawnDuskTimerBean = new DawnDuskTimerBean();
                                                    dawnDuskTimerBean.setId(payLoad[1] + payLoad[2] * 256);
                                                    dawnDuskTimerBean.setDeviceId(payLoad[3] + payLoad[4] * 256);
                                                    dawnDuskTimerBean.setHour(payLoad[5]);
                                                    dawnDuskTimerBean.setMinute(payLoad[6]);
                                                    dawnDuskTimerBean.setAmPm(payLoad[7] != 0);
                                                    dawnDuskTimerBean.setDawnDusk(payLoad[8] != 0);
                                                    dawnDuskTimerBean.setRepeatWeek(payLoad[9]);
                                                    dawnDuskTimerBean.setOnOffState(payLoad[10] != 0);
                                                    dawnDuskTimerBean.setDimValue(payLoad[11]);
                                                    dawnDuskTimerBean.setLatitudeHour(payLoad[12]);
                                                    dawnDuskTimerBean.setLatitudeMin(payLoad[13]);
                                                    dawnDuskTimerBean.setLatitudeSec(payLoad[14]);
                                                    // Longitude hour spans two bytes with the low byte
                                                    // masked, so 0x2C, 0x01 gives 44 + 256 = 300.
                                                    dawnDuskTimerBean.setLongitudeHour((payLoad[15] & 0xFF) + payLoad[16] * 256);
                                                    dawnDuskTimerBean.setLongitudeMin(payLoad[17]);
                                                    dawnDuskTimerBean.setLongitudeSec(payLoad[18]);
                                                    dawnDuskTimerBean.setDelay(payLoad[19]);

                                                    syncData.setObject(dawnDuskTimerBean);
                                                    semaphore.release();
                                                }
                                                break;
                                            case ID_ROOM:
                                                // The room name is the only field after the ID, read
                                                // from byte 3 to the first zero byte like the device
                                                // name.
                                                if (payLoad.length >= 19) {
                                                    RoomBean roomBean = new RoomBean();
                                                    roomBean.setId(payLoad[1] + payLoad[2] * 256);
                                                    String name = "Room";
                                                    int i = 3;
                                                    try {
                                                        do {
                                                            if (!(i < payLoad.length && payLoad[i] != '\0'))
                                                                break;
                                                            i++;
                                                        } while (true);
                                                        if (i > 3) {
                                                            name = new String(Arrays.copyOfRange(payLoad, 3, i), "US-ASCII");
                                                        }
                                                    } catch (UnsupportedEncodingException e) {
                                                        e.printStackTrace();
                                                    }
                                                    roomBean.setRoomName(name);

                                                    syncData.setObject(roomBean);
                                                    semaphore.release();
                                                }
                                                break;
                                            case ID_ROOM_DEVICE:
                                                // Three little-endian pairs: the link's own ID, the
                                                // room ID and the device ID.
                                                if (payLoad.length >= 7) {
                                                    RoomDeviceBean roomDeviceBean = new RoomDeviceBean();
                                                    roomDeviceBean.setId(payLoad[1] + payLoad[2] * 256);
                                                    roomDeviceBean.setRoomId(payLoad[3] + payLoad[4] * 256);
                                                    roomDeviceBean.setDeviceId(payLoad[5] + payLoad[6] * 256);

                                                    syncData.setObject(roomDeviceBean);
                                                    semaphore.release();
                                                }
                                                break;
                                            case ID_SCENE:
                                                // Name from byte 3 to the first zero byte, and the
                                                // scene's on/off flag at byte 19.
                                                if (payLoad.length >= 21) {
                                                    SceneBean sceneBean = new SceneBean();
                                                    sceneBean.setId(payLoad[1] + payLoad[2] * 256);
                                                    String name = "Scene";
                                                    int i = 3;
                                                    try {
                                                        do {
                                                            if (!(i < payLoad.length && payLoad[i] != '\0'))
                                                                break;
                                                            i++;
                                                        } while (true);
                                                        if (i > 3) {
                                                            name = new String(Arrays.copyOfRange(payLoad, 3, i), "US-ASCII");
                                                        }
                                                    } catch (UnsupportedEncodingException e) {
                                                        e.printStackTrace();
                                                    }
                                                    sceneBean.setSceneName(name);
                                                    sceneBean.setOnOffState(payLoad[19] != 0);

                                                    syncData.setObject(sceneBean);
                                                    semaphore.release();
                                                }
                                                break;
                                            case ID_SCENE_ACTION:
                                                // Layout: ID 1–2, scene ID 3–4, device ID 5–6, delay
                                                // hour 7, delay minute 8, on/off 9, dim value 10.
                                                if (payLoad.length >= 11) {
                                                    SceneActionBean sceneActionBean = new SceneActionBean();
                                                    sceneActionBean.setId(payLoad[1] + payLoad[2] * 256);
                                                    sceneActionBean.setSceneId(payLoad[3] + payLoad[4] * 256);
                                                    sceneActionBean.setDeviceId(payLoad[5] + payLoad[6] * 256);
                                                    sceneActionBean.setSceneDelayHour(payLoad[7]);
                                                    sceneActionBean.setSceneDelayMin(payLoad[8]);
                                                    sceneActionBean.setOnOffState(payLoad[9] != 0);
                                                    sceneActionBean.setDimValue(payLoad[10]);

                                                    syncData.setObject(sceneActionBean);
                                                    semaphore.release();
                                                }
                                                break;
                                        }
                                    }
                                } else {
                                    // A repeat reply for a decoded record is only logged; it
                                    // neither replaces the bean nor releases a permit.
                                    Log.d(TAG, "Got Sync Data  repeatedly " + syncData.getIdClass() + " " + syncData.getIdValue());
                                }
                            }
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The byte is widened to int with its sign, so a class byte of 0x80 or above arrives negative
     * and is rejected.
     */
    private boolean isValidIdClass(int index) {
        return index >= 0 && index < idSizeList.length
                && index < WM100Config.IDClass.values().length;
    }

    /**
     * One record to fetch: its class and ID come from the ID-list reply, and object stays null
     * until the record reply is decoded.
     */
    private class SyncData {
        private WM100Config.IDClass idClass;
        private int idValue;
        private Parcelable object;

        /**
         * The bytes are the class ordinal followed by the low and high ID bytes; with fewer than 3
         * bytes both fields keep their defaults.
         */
        public SyncData(byte[] idData) {
            if (idData.length >= 3) {
                // Both bytes are masked, so the ID is unsigned: 0xFF, 0x00 gives 255.
                this.idValue = (idData[1] & 0xff) + (idData[2] & 0xff) * 256;
                this.idClass = WM100Config.IDClass.values()[idData[0]];
            }
        }

        public int getIdValue() {
            return idValue;
        }

        public WM100Config.IDClass getIdClass() {
            return idClass;
        }

        public void setObject(Parcelable object) {
            this.object = object;
        }

        /**
         * Picks the database insert by the bean's runtime type; an entry with no decoded bean
         * writes nothing.
         */
        public void saveObject() {
            if (object != null && app != null && app.getDb() != null) {
                if (object instanceof DeviceBean) {
                    app.getDb().addNewDevice((DeviceBean) object);
                } else if (object instanceof DeviceTimerBean) {
                    app.getDb().addDeviceTimer((DeviceTimerBean) object);
                } else if (object instanceof RoomBean) {
                    app.getDb().addRoom((RoomBean) object);
                } else if (object instanceof RoomDeviceBean) {
                    app.getDb().addRoomDevice((RoomDeviceBean) object);
                } else if (object instanceof SceneBean) {
                    app.getDb().addScene((SceneBean) object);
                } else if (object instanceof SceneActionBean) {
                    app.getDb().addSceneAction((SceneActionBean) object);
                } else if (object instanceof DawnDuskTimerBean) {
                    app.getDb().addDawnDuskTimer((DawnDuskTimerBean) object);
                }
            }
        }

        /**
         * The workers use this to decide what to request again, and handleMessage uses it to
         * ignore repeat replies.
         */
        public boolean isDataInit() {
            return object != null;
        }
    }
}
