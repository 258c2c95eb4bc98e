/*
 * Holds activity request codes, action strings for broadcasts about device add, remove, edit,
 * control and sync events, and screen dimensions shared across the app.
 */
package com.caldenia.wm100.zxing;

/**
 * 类名称：ConstantValues
 */
public class ConstantValues {
    /**
     * Request codes 100, 101 and 102 are distinct, so a result handler can tell the three requests
     * apart.
     */
    public static final int REQUESCODE_SELECTWIFI=100;
    public static final String ACTION_DEVICE_ADD_SUCCESS = "action_device_add_success";//添加设备成功的广播

    public static final String ACTION_WIFI_HUB_ONLINE = "action_wifi_hub_is_online";
    public static final String ACTION_DEVICE_REMOVE_SUCCESS = "action_remove_device_success";//删除设备成功的广播的的action
    public static final String ACTION_DEVICE_ADD_FAILED = "action_device_add_failed";//添加设备失败
    public static final String ACTION_DEVICE_CONTROL_DEV = "action_device_control_dev";//控制设备Action
    public static final String ACTION_DEVICE_EDIT_SUCCESS="aciton_edit_device_sucdess";//编辑设备成功的广播
    public static final String ACTION_DEVICE_ROMOVE_ALL_SUCCESS="action_remove_device_all";//删除全部设备的广播
    public static final String ACTION_DEVICE_ADD_ALL_SUCCESS="aciton_add_all_devcices_suceess";
    public static final String ACTION_DEVICE_SYNC_SUCCESS="action_device_sync_failed";
    public static final int REQUEST_CODE_SCAN_QR = 101;
    public static final int REQUEST_CODE_CAMERA_CONTACTS = 102;
    /**
     * The width and height are not final and start at zero, so code that reads them before
     * assignment gets zero.
     */
    public static int screenWidht=0;
    public static int screenHeight=0;
}
