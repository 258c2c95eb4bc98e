package com.garvavan.xiaoedemo.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class Util {

    /**
     * The phone's Wi-Fi IPv4 address in dotted form ("0.0.0.0" when there is none).
     */
    public static String getWifiIP(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
