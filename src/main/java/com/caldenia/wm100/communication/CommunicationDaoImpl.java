/*
 * Turns the app's requests for the clock, devices, timers, dawn/dusk timers, scenes, scene
 * actions, rooms, room membership, sync data and firmware into command frames and passes each one
 * to a single ILinkService through setMessage. Each method follows the same pattern: check ids
 * against the WM100Config limits, build a fixed-size byte payload, then send it with a frame type
 * and two command bytes. Integers go out low byte first, enums go out as their ordinal, and names
 * go out as fixed-width, zero-padded ASCII. No method waits for a reply, so a true result only
 * means the frame was handed over. The service is stored in static state by getInstance, so
 * getInstance must run with a non-null service before any request is sent.
 */
package com.caldenia.wm100.communication;

import com.caldenia.wm100.app.WM100Config;
import com.caldenia.wm100.beans.DawnDuskTimerBean;
import com.caldenia.wm100.beans.DeviceBean;
import com.caldenia.wm100.beans.DeviceTimerBean;
import com.caldenia.wm100.beans.RoomBean;
import com.caldenia.wm100.beans.RoomDeviceBean;
import com.caldenia.wm100.beans.SceneActionBean;
import com.caldenia.wm100.beans.SceneBean;
import com.caldenia.wm100.ilink.ILinkService;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

public class CommunicationDaoImpl implements CommunicationDao {
    /**
     * Lazily created single instance; it is shared by every caller that goes through getInstance.
     */
    private static CommunicationDaoImpl instance = null;
    /**
     * Static link used by every send in this class; it is assigned only when the instance is first
     * created.
     */
    private static ILinkService iLink;
    /**
     * Synchronized so two first calls cannot create two instances; once the instance exists, later
     * calls return it and ignore their iLinkInst argument.
     */
    public static synchronized CommunicationDaoImpl getInstance(ILinkService iLinkInst){
        if (instance == null){
            iLink = iLinkInst;
            instance = new CommunicationDaoImpl();
        }
        return instance;
    }

    @Override
    public boolean setTime() {

        Calendar calendar = Calendar.getInstance();

        // Seven bytes in this order: year offset, month, day, weekday, hour, minute, second.
        byte[] value = new byte[7];

        // The year is sent as an offset from 2000 in one byte, so only offsets up to 127 stay
        // positive once cast.
        value[0] = (byte) (calendar.get(Calendar.YEAR) - 2000);
        // Calendar.MONTH counts from zero, so January (0) is sent as 1 and December (11) as 12.
        value[1] = (byte) (calendar.get(Calendar.MONTH) + 1);
        value[2] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so the minus one sends Sunday
        // as 0 and Saturday as 6.
        value[3] = (byte) (calendar.get(Calendar.DAY_OF_WEEK) - 1);
        value[4] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        value[5] = (byte) calendar.get(Calendar.MINUTE);
        value[6] = (byte) calendar.get(Calendar.SECOND);


        iLink.setMessage(Frame.FrameType.TYPE_CMD, (byte) 1, Frame.CmdSet.CMD1_SET_TIME, value);

        // Always true, because no reply is read; the result does not confirm that the device
        // accepted the time.
        return true;
    }

    @Override
    public boolean getTime(int startTime) {
        // startTime is split into two bytes, low byte first; only its low 16 bits are kept, so 300
        // becomes 0x2C, 0x01.
        byte[] value = new byte[]{(byte)(startTime & 0xFF), (byte)((startTime >> 8) & 0xFF)};

        iLink.setMessage(Frame.FrameType.TYPE_CMD, (byte) 1, Frame.CmdSet.CMD1_GET_TIME, value);
        return true;
    }

    @Override
    public boolean getId(WM100Config.IDClass type, int startId) {
        byte[] value = new byte[3];
        // The id class is sent by its enum ordinal, so reordering the IDClass constants changes
        // what goes on the wire.
        value[0] = (byte)type.ordinal();
        value[1] = (byte)(startId & 0xFF);
        value[2] = (byte)((startId >> 8) & 0xFF);
        iLink.setMessage(Frame.FrameType.TYPE_CMD, (byte) 1, Frame.CmdSet.CMD1_NEW_ID, value);
        return true;
    }

    @Override
    public boolean addDevice(DeviceBean bean) {

        int Position = 0;
        boolean ret = false;
        byte[] value;
        byte[] stringBuf;

        Frame.FrameType fType = Frame.FrameType.TYPE_CMD;
        byte cmd0 = 1;
        byte cmd1 = Frame.CmdSet.CMD1_ADD_DEVICE;

        // Only the upper bound is checked: a negative id passes and is masked, so -1 is sent as
        // 0xFF, 0xFF.
        if (bean.getId() >= WM100Config.MAX_DEVICE_NO){
            return false;
        }

        // The 24 bytes are 2 id bytes, then MAX_NAME_LEN name bytes, then 6 attribute bytes; if
        // MAX_NAME_LEN changes, this size must change with it, or the writes below overrun the
        // array.
        value = new byte[24];

        value[Position++] = (byte)(bean.getId() & 0xFF);
        value[Position++] = (byte)((bean.getId() >> 8) & 0xFF);

        String name = bean.getName();
        // Names of 1 to MAX_NAME_LEN-1 characters are accepted, so the padded field always ends in
        // at least one zero byte; a null, empty or too-long name sends nothing and returns false.
        if (name == null || name.length() == 0 || name.length() >= WM100Config.MAX_NAME_LEN){
            return false;
        }

        try {
            // US-ASCII is a standard charset on every Java platform, so the catch branch is not
            // expected to run; characters outside ASCII become the replacement byte '?'.
            stringBuf = name.getBytes("US-ASCII");
            // Writes exactly MAX_NAME_LEN bytes whatever the name length: the name's bytes first,
            // then zero padding, so the fields that follow always start at the same offset.
            for (int i=0; i<WM100Config.MAX_NAME_LEN; i++){
                if (i < stringBuf.length){
                    value[Position++] = stringBuf[i];
                } else {
                    value[Position++] = 0;
                }
            }
            // Each remaining field takes one byte: a cast keeps only the low 8 bits (a dim value
            // of 300 becomes 44), and booleans become 1 or 0.
            value[Position++] = (byte)bean.getHouseUnitCode();
            value[Position++] = (byte)(bean.isLight() ? 1 : 0);
            value[Position++] = (byte)(bean.isDim() ? 1 : 0);
            value[Position++] = (byte)bean.getDimLevel();
            value[Position++] = (byte)(bean.isOnOffState() ? 1 : 0);
            value[Position++] = (byte)bean.getDimValue();

            iLink.setMessage(fType, cmd0, cmd1, value);
            ret = true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean deleteDevice(int id) {

        boolean ret = false;

        Frame.FrameType fType = Frame.FrameType.TYPE_CMD;
        byte cmd0 = 1;
        byte cmd1 = Frame.CmdSet.CMD1_DELETE_DEVICE;

        // Nothing is sent when the id is out of range; the result is false.
        if (id < WM100Config.MAX_DEVICE_NO){
            byte[] value = new byte[2];
            value[0] = (byte) (id & 0xFF);
            value[1] = (byte) ((id >> 8) & 0xFF);
            iLink.setMessage(fType, cmd0, cmd1, value);
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean controlDevice(int deviceId, WM100Config.PlcCmd plcCommand, int onDimVal, int offDimVal) {
        Frame.FrameType fType = Frame.FrameType.TYPE_CMD;
        byte cmd0 = 1;
        byte cmd1 = Frame.CmdSet.CMD1_CONTROL_DEVICE;

        boolean ret = false;

        if (deviceId < WM100Config.MAX_DEVICE_NO){
            // Five bytes: device id (low byte first), the command ordinal, then the on and off dim
            // values, each cut to one byte.
            byte[] value = {
                    (byte)(deviceId & 0xFF), (byte)((deviceId >> 8) & 0xFF), (byte)plcCommand.ordinal(),
                    (byte)onDimVal, (byte) offDimVal
            };
            iLink.setMessage(fType, cmd0, cmd1, value);
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean controlDevice(WM100Config.BatchCmd batchCmd) {
        Frame.FrameType fType = Frame.FrameType.TYPE_CMD;
        byte cmd0 = 1;
        byte cmd1 = Frame.CmdSet.CMD1_CONTROL_DEVICE;
        // This overload uses the same cmd1 as the per-device form but sends one byte, the batch
        // command ordinal, with no device id.
        byte [] value = {(byte)(batchCmd.ordinal() & 0xFF)};

        iLink.setMessage(fType, cmd0, cmd1, value);
        return true;
    }

    @Override
    public boolean addTimer(DeviceTimerBean bean) {
        int Position = 0;
        boolean ret = false;
        byte[] value;


        Frame.FrameType fType = Frame.FrameType.TYPE_CMD;
        byte cmd0 = 1;
        byte cmd1 = Frame.CmdSet.CMD1_ADD_TIMER;

        // Both the timer id and the device it refers to must be inside their tables; if either is
        // out of range, nothing is sent.
        if (bean.getId() >= WM100Config.MAX_TIMER_NO){
            return false;
        }
        if (bean.getDeviceTableId() >= WM100Config.MAX_DEVICE_NO){
            return false;
        }

        // The 11 bytes are timer id (2), device id (2), hour, minute, AM/PM flag, repeat byte,
        // on/off flag, dim value and security flag.
        value = new byte[11];

        value[Position++] = (byte)(bean.getId() & 0xFF);
        value[Position++] = (byte)((bean.getId() >> 8) & 0xFF);

        value[Position++] = (byte)(bean.getDeviceTableId() & 0xFF);
        value[Position++] = (byte)((bean.getDeviceTableId() >> 8) & 0xFF);

        value[Position++] = (byte)bean.getHour();
        value[Position++] = (byte)bean.getMinute();
        // The hour is sent as given next to a separate AM/PM flag; no 12- or 24-hour check is made
        // here.
        value[Position++] = (byte)(bean.isAmPm()?1:0);

        // getRepeatWeek is cast to one byte, so only its low 8 bits are sent.
        value[Position++] = (byte)bean.getRepeatWeek();

        value[Position++] = (byte)(bean.isOnOffState()?1:0);
        value[Position++] = (byte)bean.getDimValue();
        value[Position++] = (byte)(bean.isSecurity()?1:0);
        iLink.setMessage(fType, cmd0, cmd1, value);
        ret = true;
        return ret;
    }
    @Override
    public boolean addDawnDuskTimer(DawnDuskTimerBean bean) {
        int Position = 0;
        boolean ret = false;
        byte[] value;


        Frame.FrameType fType = Frame.FrameType.TYPE_CMD;
        byte cmd0 = 1;
        byte cmd1 = Frame.CmdSet.CMD1_ADD_DAWN_DUSK_TIMER;

        // Checks the timer id against the dawn/dusk table limit, not the plain timer limit, and
        // checks the target device against the device table.
        if (bean.getId() >= WM100Config.MAX_DAWN_DUSK_TIMER_NO){
            return false;
        }
        if (bean.getDeviceId() >= WM100Config.MAX_DEVICE_NO){
            return false;
        }

        // The 19 bytes are timer id (2), device id (2), hour, minute, AM/PM, dawn/dusk flag,
        // repeat, on/off, dim, latitude hour/min/sec, longitude hour (2), longitude min/sec and
        // delay.
        value = new byte[19];

        value[Position++] = (byte)(bean.getId() & 0xFF);
        value[Position++] = (byte)((bean.getId() >> 8) & 0xFF);

        value[Position++] = (byte)(bean.getDeviceId() & 0xFF);
        value[Position++] = (byte)((bean.getDeviceId() >> 8) & 0xFF);

        value[Position++] = (byte)bean.getHour();
        value[Position++] = (byte)bean.getMinute();
        value[Position++] = (byte)(bean.isAmPm()?1:0);
        value[Position++] = (byte)(bean.isDawnDusk()?1:0);

        value[Position++] = (byte)bean.getRepeatWeek();
        value[Position++] = (byte)(bean.isOnOffState()?1:0);
        value[Position++] = (byte)bean.getDimValue();

        // The latitude hour fits in one byte, while the longitude hour below takes two bytes, low
        // first, so longitude hours above 255 survive: 300 becomes 0x2C, 0x01.
        value[Position++] = (byte)bean.getLatitudeHour();
        value[Position++] = (byte)bean.getLatitudeMin();
        value[Position++] = (byte)bean.getLatitudeSec();
        value[Position++] = (byte)(bean.getLongitudeHour() & 0xFF);
        value[Position++] = (byte)((bean.getLongitudeHour() >> 8) & 0xFF);
        value[Position++] = (byte)bean.getLongitudeMin();
        value[Position++] = (byte)bean.getLongitudeSec();

        // The delay is the last byte; it is cast to one byte, so only values 0 to 255 come through
        // unchanged.
        value[Position++] = (byte)bean.getDelay();

        iLink.setMessage(fType, cmd0, cmd1, value);
        ret = true;
        return ret;
    }
    @Override
    public boolean delDawnDuskTimer(int timerId) {

        Frame.FrameType fType = Frame.FrameType.TYPE_CMD;
        byte cmd0 = 1;
        byte cmd1 = Frame.CmdSet.CMD1_DEL_DAWN_DUSK_TIMER;

        boolean ret = false;

        if (timerId < WM100Config.MAX_DAWN_DUSK_TIMER_NO){
            byte[] value = new byte[10];
            value[0] = (byte) (timerId & 0xFF);
            value[1] = (byte) ((timerId >> 8) & 0xFF);
            iLink.setMessage(fType, cmd0, cmd1, value);
            ret = true;
        }
        return ret;
    }
    @Override
    public boolean deleteTimer(int id) {

        Frame.FrameType fType = Frame.FrameType.TYPE_CMD;
        byte cmd0 = 1;
        byte cmd1 = Frame.CmdSet.CMD1_DELETE_TIMER;

        boolean ret = false;

        if (id < WM100Config.MAX_TIMER_NO){
            byte[] value = new byte[10];
            value[0] = (byte) (id & 0xFF);
            value[1] = (byte) ((id >> 8) & 0xFF);
            iLink.setMessage(fType, cmd0, cmd1, value);
            ret = true;
        }
        return ret;

    }

    @Override
    public boolean addScene(SceneBean bean) {
        int Position = 0;
        boolean ret = false;
        byte[] stringBuf;

        Frame.FrameType fType = Frame.FrameType.TYPE_CMD;
        byte cmd0 = 1;
        byte cmd1 = Frame.CmdSet.CMD1_ADD_SCENE;
        // The 19 bytes are scene id (2), the MAX_NAME_LEN name field and one on/off byte; this
        // size is tied to MAX_NAME_LEN in the same way as in addDevice.
        byte[] value = new byte[19];

        // The range check runs after the buffer is allocated but before anything is written; an
        // out-of-range id returns false without sending.
        if (bean.getId() >= WM100Config.MAX_SCENE_NO){
            return false;
        }

        value[Position++] = (byte)(bean.getId() & 0xFF);
        value[Position++] = (byte)((bean.getId() >> 8) & 0xFF);

        String name = bean.getSceneName();
        // The same name rules as addDevice apply, so the padded name field always ends with a zero
        // byte.
        if (name == null || name.length() == 0 || name.length() >= WM100Config.MAX_NAME_LEN){
            return false;
        }

        try {
            stringBuf = name.getBytes("US-ASCII");
            for (int i=0; i<WM100Config.MAX_NAME_LEN; i++){
                if (i < stringBuf.length){
                    value[Position++] = stringBuf[i];
                } else {
                    value[Position++] = 0;
                }
            }
            // The final byte carries the scene's on/off state as 1 or 0.
            value[Position++] = (byte)(bean.isOnOffState() ? 1 : 0);
            iLink.setMessage(fType, cmd0, cmd1, value);
            ret = true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean deleteScene(int id) {
        Frame.FrameType fType = Frame.FrameType.TYPE_CMD;
        byte cmd0 = 1;
        byte cmd1 = Frame.CmdSet.CMD1_DELETE_SCENE;

        boolean ret = false;

        byte[] value = new byte[2];

        // deleteScene, runScene and offScene build the same 2-byte id payload and differ only in
        // cmd1.
        if (id < WM100Config.MAX_SCENE_NO){
            value[0] = (byte) (id & 0xFF);
            value[1] = (byte) ((id >> 8) & 0xFF);
            iLink.setMessage(fType, cmd0, cmd1, value);
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean runScene(int id) {
        Frame.FrameType fType = Frame.FrameType.TYPE_CMD;
        byte cmd0 = 1;
        byte cmd1 = Frame.CmdSet.CMD1_RUN_SCENE;

        boolean ret = false;

        byte[] value = new byte[2];

        if (id < WM100Config.MAX_SCENE_NO){
            value[0] = (byte) (id & 0xFF);
            value[1] = (byte) ((id >> 8) & 0xFF);
            iLink.setMessage(fType, cmd0, cmd1, value);
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean offScene(int id) {
        Frame.FrameType fType = Frame.FrameType.TYPE_CMD;
        byte cmd0 = 1;
        byte cmd1 = Frame.CmdSet.CMD1_OFF_SCENE;

        boolean ret = false;

        byte[] value = new byte[2];

        if (id < WM100Config.MAX_SCENE_NO){
            value[0] = (byte) (id & 0xFF);
            value[1] = (byte) ((id >> 8) & 0xFF);
            iLink.setMessage(fType, cmd0, cmd1, value);
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean addSceneAction(SceneActionBean bean) {
        int Position = 0;
        boolean ret = false;

        Frame.FrameType fType = Frame.FrameType.TYPE_CMD;
        byte cmd0 = 1;
        byte cmd1 = Frame.CmdSet.CMD1_ADD_SCENE_ACTION;

        byte[] value = new byte[10];

        // Five checks run before any byte is written: the action id, the scene id and the device
        // id must each be inside their tables, the delay hour at most 24 and the delay minute at
        // most 59. Negative values pass all five.
        if (bean.getId() >= WM100Config.MAX_SCENE_ACTION){
            return false;
        }
        if (bean.getSceneId() >= WM100Config.MAX_SCENE_NO){
            return false;
        }
        if (bean.getDeviceId() >= WM100Config.MAX_DEVICE_NO){
            return false;
        }
        if (bean.getSceneDelayHour() > 24){
            return false;
        }
        if (bean.getSceneDelayMin() > 59){
            return false;
        }

        // Ten bytes: action id, scene id and device id (two bytes each, low first), then delay
        // hour, delay minute, on/off flag and dim value.
        value[Position++] = (byte)(bean.getId() & 0xFF);
        value[Position++] = (byte)((bean.getId() >> 8) & 0xFF);
        value[Position++] = (byte)(bean.getSceneId() & 0xFF);
        value[Position++] = (byte)((bean.getSceneId() >> 8) & 0xFF);
        value[Position++] = (byte)(bean.getDeviceId() & 0xFF);
        value[Position++] = (byte)((bean.getDeviceId() >> 8) & 0xFF);
        value[Position++] = (byte)bean.getSceneDelayHour();
        value[Position++] = (byte)bean.getSceneDelayMin();
        value[Position++] = (byte)(bean.isOnOffState() ? 1 : 0);
        value[Position++] = (byte)(bean.getDimValue());

        iLink.setMessage(fType, cmd0, cmd1, value);
        ret = true;
        return ret;
    }

    @Override
    public boolean deleteSceneAction(int id) {
        Frame.FrameType fType = Frame.FrameType.TYPE_CMD;
        byte cmd0 = 1;
        byte cmd1 = Frame.CmdSet.CMD1_DELETE_SCENE_ACTION;

        boolean ret = false;

        byte[] value = new byte[2];

        if (id < WM100Config.MAX_SCENE_ACTION){
            value[0] = (byte) (id & 0xFF);
            value[1] = (byte) ((id >> 8) & 0xFF);
            iLink.setMessage(fType, cmd0, cmd1, value);
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean addRoom(RoomBean bean) {
        int Position = 0;
        boolean ret = false;
        byte[] stringBuf;

        Frame.FrameType fType = Frame.FrameType.TYPE_CMD;
        byte cmd0 = 1;
        byte cmd1 = Frame.CmdSet.CMD1_ADD_ROOM;

        // The 18 bytes are room id (2) and the MAX_NAME_LEN name field, with nothing after the
        // name.
        byte[] value = new byte[18];

        if (bean.getId() >= WM100Config.MAX_ROOM_NO){
            return false;
        }

        value[Position++] = (byte)(bean.getId() & 0xFF);
        value[Position++] = (byte)((bean.getId() >> 8) & 0xFF);

        String name = bean.getRoomName();
        if (name == null || name.length() == 0 || name.length() >= WM100Config.MAX_NAME_LEN){
            return false;
        }

        try {
            stringBuf = name.getBytes("US-ASCII");
            for (int i=0; i<WM100Config.MAX_NAME_LEN; i++){
                if (i < stringBuf.length){
                    value[Position++] = stringBuf[i];
                } else {
                    value[Position++] = 0;
                }
            }

            // The frame is sent only after the whole name field has been written, so a failed
            // encoding sends nothing.
            iLink.setMessage(fType, cmd0, cmd1, value);
            ret = true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean deleteRoom(int id) {
        Frame.FrameType fType = Frame.FrameType.TYPE_CMD;
        byte cmd0 = 1;
        byte cmd1 = Frame.CmdSet.CMD1_DELETE_ROOM;

        boolean ret = false;

        byte[] value = new byte[2];

        if (id < WM100Config.MAX_ROOM_NO){
            value[0] = (byte) (id & 0xFF);
            value[1] = (byte) ((id >> 8) & 0xFF);
            iLink.setMessage(fType, cmd0, cmd1, value);
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean batchOperateRoom(int roomId, WM100Config.BatchCmd cmd) {
        Frame.FrameType fType = Frame.FrameType.TYPE_CMD;
        byte cmd0 = 1;
        byte cmd1 = Frame.CmdSet.CMD1_BATCH_OPERATE_ROOM;

        boolean ret = false;

        // Three bytes: room id (low byte first) and the batch command ordinal.
        byte[] value = new byte[3];

        if (roomId < WM100Config.MAX_ROOM_NO){
            value[0] = (byte) (roomId & 0xFF);
            value[1] = (byte) ((roomId >> 8) & 0xFF);
            value[2] = (byte) cmd.ordinal();

            iLink.setMessage(fType, cmd0, cmd1, value);
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean addRoomDevice(RoomDeviceBean bean) {
        int Position = 0;
        boolean ret = false;

        Frame.FrameType fType = Frame.FrameType.TYPE_CMD;
        byte cmd0 = 1;
        byte cmd1 = Frame.CmdSet.CMD1_ADD_ROOM_DEVICE;

        // Six bytes link a device to a room: the membership entry id, the room id and the device
        // id, each two bytes, low first.
        byte[] value = new byte[6];

        // All three ids are checked against their own table limits; if any is out of range, the
        // method returns false and nothing is sent.
        if (bean.getId() >= WM100Config.MAX_ROOM_DEVICE){
            return false;
        }
        if (bean.getRoomId() >= WM100Config.MAX_ROOM_NO){
            return false;
        }

        if (bean.getDeviceId() >= WM100Config.MAX_DEVICE_NO){
            return false;
        }

        value[Position++] = (byte)(bean.getId() & 0xFF);
        value[Position++] = (byte)((bean.getId() >> 8) & 0xFF);
        value[Position++] = (byte)(bean.getRoomId() & 0xFF);
        value[Position++] = (byte)((bean.getRoomId() >> 8) & 0xFF);
        value[Position++] = (byte)(bean.getDeviceId() & 0xFF);
        value[Position++] = (byte)((bean.getDeviceId() >> 8) & 0xFF);

        iLink.setMessage(fType, cmd0, cmd1, value);
        ret = true;
        return ret;
    }

    @Override
    public boolean deleteRoomDevice(int id) {
        Frame.FrameType fType = Frame.FrameType.TYPE_CMD;
        byte cmd0 = 1;
        byte cmd1 = Frame.CmdSet.CMD1_DELETE_ROOM_DEVICE;

        boolean ret = false;

        byte[] value = new byte[2];

        // An id at or above MAX_ROOM_DEVICE returns false without sending.
        if (id < WM100Config.MAX_ROOM_DEVICE){
            value[0] = (byte) (id & 0xFF);
            value[1] = (byte) ((id >> 8) & 0xFF);
            iLink.setMessage(fType, cmd0, cmd1, value);
            ret = true;
        }
        return ret;
    }
    @Override
    public boolean getAllId(WM100Config.IDClass type) {

        boolean ret = false;

        // A null type returns false; any other type sends its ordinal as the single payload byte.
        if (type != null) {
            byte[] value = new byte[1];
            value[0] = (byte) type.ordinal();
            iLink.setMessage(Frame.FrameType.TYPE_CMD, (byte) 1, Frame.CmdSet.CMD1_GET_ALL_ID, value);
            ret = true;
        }
        return ret;
    }
    @Override
    public boolean getSyncState(WM100Config.IDClass type) {
        boolean ret = false;
        if (type != null) {
            byte subType;
            // Only the device and scene classes have a state request; any other non-null type
            // returns false without sending.
            if (type == WM100Config.IDClass.ID_DEVICE) {
                subType = Frame.CmdSet.CMD1_UP_SYNC_STATE;
            } else if (type == WM100Config.IDClass.ID_SCENE) {
                subType = Frame.CmdSet.CMD1_UP_SCENE_STATE;
            } else {
                return ret;
            }
            // The state request is sent with a null payload, so it consists of the command bytes
            // alone.
            iLink.setMessage(Frame.FrameType.TYPE_CMD, (byte) 1, subType, null);
            ret = true;
        }

        return ret;
    }
    @Override
    public boolean getSyncData(WM100Config.IDClass type, int startId) {
        boolean ret = false;
        if (type != null) {
            // Same three-byte layout as getId: class ordinal, then startId low and high bytes.
            byte[] value = new byte[3];
            value[0] = (byte) type.ordinal();
            value[1] = (byte) (startId & 0xFF);
            value[2] = (byte) ((startId >> 8) & 0xFF);
            iLink.setMessage(Frame.FrameType.TYPE_CMD, (byte) 1, Frame.CmdSet.CMD1_GET_SYNC_DATA, value);
            ret = true;
        }
        return ret;
    }

    @Override
    public void getHistoryData(WM100Config.IDClass type, int startTime) {
        // There is no null check here, so a null type throws NullPointerException at ordinal() and
        // nothing is sent.
        byte[] value = new byte[3];
        value[0] = (byte) type.ordinal();
        value[1] = (byte) (startTime & 0xFF);
        value[2] = (byte) ((startTime >> 8) & 0xFF);
        // This uses the same command and layout as getSyncData.
        iLink.setMessage(Frame.FrameType.TYPE_CMD, (byte) 1, Frame.CmdSet.CMD1_GET_SYNC_DATA, value);

    }

    /**
     * Announces the firmware size before the data is sent in blocks.
     */
    public boolean sendFirmwareSize(int fileSize) {

        Frame.FrameType fType = Frame.FrameType.TYPE_CMD;
        // In the firmware and reset frames cmd0 carries the command and cmd1 is fixed at 1, the
        // reverse of the device commands above.
        byte cmd0 = Frame.CmdSet.WIFI_CMD0_PROGRAM;
        byte cmd1 = 1;
        byte[] value = new byte[2];

        // Only the low 16 bits of the size are sent: 70000 (0x11170) goes out as 0x70, 0x11.
        value[0] = (byte)(fileSize & 0xFF);
        value[1] = (byte)((fileSize >> 8) & 0xFF);

        iLink.setMessage(fType, cmd0, cmd1, value);

        return true;
    }

    /**
     * Sends one block of firmware as a data frame instead of a command frame.
     */
    public boolean sendFirmwareData(byte[] buffer, short idx) {

        Frame.FrameType fType = Frame.FrameType.TYPE_DATA;
        byte cmd0 = Frame.CmdSet.WIFI_CMD0_PROGRAM_DATA;
        byte cmd1 = 1;

        // The buffer is handed on as given, with idx as the block index, through the five-argument
        // setMessage; no length or index check is made here.
        iLink.setMessage(fType, cmd0, cmd1, buffer, idx);
        return true;
    }

    public void systemReset() {

        Frame.FrameType fType = Frame.FrameType.TYPE_CMD;
        // The reset request carries no payload.
        byte cmd0 = Frame.CmdSet.CMD0_SYSTEM_RESET;
        // Fixed second command byte, matching the other cmd0-keyed frames.
        byte cmd1 = 1;

        iLink.setMessage(fType, cmd0, cmd1, null);
    }

    /**
     * Sends the version request and returns nothing; no reply is read here.
     */
    public void getFirmwareVersion() {

        Frame.FrameType fType = Frame.FrameType.TYPE_CMD;
        // The request carries a single byte, the soft version's info id.
        byte cmd0 = Frame.CmdSet.WIFI_CMD0_GET_PUBLIC_INFO;
        byte cmd1 = 1;
        byte[] value = new byte[1];

        value[0] = Frame.CmdSet.PUBLIC_INFO_SOFT_VERSION;

        iLink.setMessage(fType, cmd0, cmd1, value);
    }

    @Override
    public void clearHistory(){
        Frame.FrameType fType = Frame.FrameType.TYPE_CMD;
        byte cmd0 = 1;
        // Clearing history needs no arguments, so the frame is sent with a null payload.
        byte cmd1 = Frame.CmdSet.CMD1_UP_CLEAR_HISTORY;

        iLink.setMessage(fType, cmd0, cmd1, null);
    }
}
