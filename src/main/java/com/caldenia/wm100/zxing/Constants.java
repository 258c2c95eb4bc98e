package com.caldenia.wm100.zxing;

/**
 * 类描述：常量定义
 * 类名称：Constants
 */
public class Constants {
    public static final int MAX_DEVICE_NO=32;
    /**
     * Not final. It starts as "FF" and should hold the hub's ID before commands are sent.
     */
    public static String WIFI_DEVICE_ID ="FF";//local device,should get the hub's ID before operation

    /**
     * Command codes are two hex characters. Most replies are the request with its high bit set:
     * 00→80, 02→82, 08→88, 11→91, 13→93.
     */
    public static final String WIFI_CMD_RELEASE_PHONE_NUMBER = "00";//本地授权
    public static final String WIFI_CMD_RELEASE_PHONE_NUMBER_RET = "80";//dev ->app  授权返回
    public static final String WIFI_CMD_NEW_DEIVCE_ID = "02";//本地添加新的设备
    public static final String WIFI_CMD_NEW_DEIVCE_ID_RET = "82";//dev ->app  添加新设备返回
    public static final String WIFI_CMD_EDIT_DEVICE = "03";//编辑设备属性
    public static final String WIFI_CMD_EDIT_DEVICE_RET = "83";//编辑设备返回
    public static final String WIFI_CMD_REMOVE_DEVICE = "04";//删除设备
    public static final String WIFI_CMD_REMOVE_DEVICE_RET = "84";//删除设备返回

    public static final String WIFI_CMD_CONTROL_DEVICE = "05";//app -> dev  控制设备
    /**
     * Control is the exception: the reply to 05 is 06, not 85.
     */
    public static final String WIFI_CMD_CONTROL_DEVICE_RET = "06";//dev ->app 控制返回

    public static final String WIFI_CMD_FORMAT_DEVICE= "07";//dev ->app 恢复设备出厂

    public static final String WIFI_CMD_GET_TIME="08";//app -> dev 同步时间
    public static final String WIFI_CMD_GET_TIME_RET="88";//dev -> app 同步时间回应

    public static final String WIFI_CMD_ADD_SCENE= "09";//增加场景

    public static final String WIFI_CMD_UDP_BORADCAST= "0B";//广播包

    /**
     * The intent action used for received UDP packets.
     */
    public static final String UDP_RECIVE_BROADCASTE_ACTION="com.caldenia.udp.recv";

    /**
     * Format replies use 87.
     */
    public static final String WIFI_CMD_FORMAT_DEVICE_RET= "87";//dev ->app 恢复设备出厂 //返回
    /**
     * Scene deletion has two distinct codes, 0A and 14.
     */
    public static final String WIFI_CMD_REMOVE_SCENE= "0A";//删除场景
    public static final String WIFI_CMD_DELETE_SCENE= "14";//删除场景

    public static final String WIFI_CMD_CLOCK_UpdateOad = "01";//网关升级
    public static final String WIFI_CMD_RESET_DEVICE = "13";//重置设备
    public static final String WIFI_CMD_RESET_DEVICE_RET = "93";//重置设备返回
    public static final String WIFI_CMD_DELTE_TIMER = "0C";

    public static final String WIFI_CMD_SYNC_DEVICE="11";//同步设备
    public static final String WIFI_CMD_SYNC_DEVICE_RET="91";
    public static final String WIFI_CMD_SYNC_STATUS="12";//设备同步完成

    public static final int TCP_THINGW_PORT=13109;
    public static final int TIMER_INFO_SIZE=14;
    public static final int DEVICE_TIMER_NUMBER=6;
    public static final int DEVICE_DATA_RESERVE_IDX=40;

}
