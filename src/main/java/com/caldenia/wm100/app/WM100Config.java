/*
 * Gathers shared constants: broadcast action strings for WiFi hub events, enums naming command,
 * batch and ID kinds, activity request codes, and capacity limits for devices, timers, scenes and
 * rooms.
 */
package com.caldenia.wm100.app;

public class WM100Config {

    public static final String ACTION_WIFI_HUB_STATE_CHANGE = "action.wifi.state.change";
    public static final String ACTION_WIFI_DATA_CHANGE = "action.wifi.data.change";
    public static final String ACTION_WIFI_FRAME_RECEIVE = "action_wifi_frame_receive";
    public static final String ACTION_WIFI_HUB_ONLINE = "action_wifi_hub_is_online";
    public static final String ACTION_DEVICE_ADD_ALL_SUCCESS = "aciton_add_all_devcices_suceess";

    /**
     * Declaration order fixes each ordinal: PLC_CMD_ON is 1 and PLC_CMD_MAX is 8, so inserting a
     * constant shifts every later one.
     */
    public enum PlcCmd {
        PLC_CDM_NULL, PLC_CMD_ON, PLC_CMD_OFF, PLC_CMD_BRIGHT, PLC_CMD_DIM,
        PLC_CMD_ALL_LIGHT_ON, PLC_CMD_ALL_LIGHT_OFF, PLC_CMD_ALL_OFF, PLC_CMD_MAX
    }

    public enum BatchCmd {
        BATCH_ALL_ON, BATCH_ALL_OFF, BATCH_ALL_LIGHT_ON, BATCH_ALL_LIGHT_OFF
    }

    public enum IDClass {
        ID_DEVICE, ID_DEVICE_TIMER, ID_ROOM, ID_ROOM_DEVICE, ID_SCENE, ID_SCENE_ACTION,
        ID_HISTORY_RECORD, ID_DAWN_DUSK, ID_NULL
    };

    public static final int REQUEST_CODE_SCAN_QR = 101;
    public static final int REQUEST_CODE_CAMERA = 102;

    /**
     * These limits are static but not final, so any code can reassign them at runtime.
     */
    public static int MAX_NAME_LEN = 16; // 16 字符
    public static int MAX_DEVICE_NO = 32; // 最多的设备数量，
    public static int MAX_TIMER_NO = 100; // 最多100个定时器;
    public static int MAX_DAWN_DUSK_TIMER_NO = 50; // 最多50个日出/日落定时器
    public static int MAX_SCENE_NO = 20; // 最多20个情景
    public static int MAX_SCENE_ACTION = 100; // 在所有的场景中，最多可以设置100个action
    public static int MAX_ROOM_NO = 20; // 最多20个房间
    public static int MAX_ROOM_DEVICE = 100; // 一个房间里最多绑定100个设备
    public static int PLC_ID_UNUSED = 0xffff;
}
