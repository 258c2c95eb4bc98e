/*
 * Describes a Wi-Fi hub by id, name, uid, IP address, port and online state, together with the
 * wifi_hub_list table definition and Parcelable transport. The table columns come from COLUMNS
 * through the INDEX constants. writeToParcel and CREATOR carry six values in a fixed order that
 * both must share. The online state has no column, so it travels only through parcels.
 */
package com.caldenia.wm100.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class WiFiHubBean implements Parcelable {
    public static final String TABLE_NAME = "wifi_hub_list";
    public static final String[] COLUMNS = {
            "id",
            "name",
            "uid",
            "ipAddress",
            "port",
    };
    public static final int INDEX_ID = 0;
    public static final int INDEX_NAME = 1;
    public static final int INDEX_UID = 2;
    public static final int INDEX_IP_ADDRESS = 3;
    public static final int INDEX_PORT = 4;

    public static final String TABLE_CREATE =
            "create table if not exists " + TABLE_NAME + "("
                    + COLUMNS[INDEX_ID] + " integer primary key AUTOINCREMENT,"
                    + COLUMNS[INDEX_NAME] + " text,"
                    + COLUMNS[INDEX_UID] + " text,"
                    + COLUMNS[INDEX_IP_ADDRESS] + " integer,"
                    + COLUMNS[INDEX_PORT] + " text" +
                    ")";

    private int id;
    private String name;
    private String uid;
    /**
     * Not listed in COLUMNS, so it has no place in the table that TABLE_CREATE defines and is kept
     * only in memory and in parcels.
     */
    private int onlineState;
    private String ipAddress;
    private int port;

    protected WiFiHubBean(Parcel in) {
    }

    public static final Creator<WiFiHubBean> CREATOR = new Creator<WiFiHubBean>() {
        @Override
        public WiFiHubBean createFromParcel(Parcel in) {
            // Builds the bean through the no-argument constructor and setters. It reads id, name,
            // uid, online state, IP address and port in the same order writeToParcel writes them.
            WiFiHubBean wiFiHubBean = new WiFiHubBean();
            wiFiHubBean.setId(in.readInt());
            wiFiHubBean.setName(in.readString());
            wiFiHubBean.setUid(in.readString());
            wiFiHubBean.setOnlineState(in.readInt());
            wiFiHubBean.setIp(in.readString());
            wiFiHubBean.setPort(in.readInt());
            return wiFiHubBean;
        }

        @Override
        public WiFiHubBean[] newArray(int size) {
            return new WiFiHubBean[size];
        }
    };

    public WiFiHubBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(uid);
        dest.writeInt(onlineState);
        dest.writeString(ipAddress);
        dest.writeInt(port);
    }

    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public String getUid() {
        return uid;
    }
    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }
    public int getOnlineState() {
        return onlineState;
    }
    /**
     * The accessor pair for ipAddress is named setIp and getIp, and CREATOR restores the field
     * through setIp.
     */
    public void setIp(String ipAddress) {
        this.ipAddress = ipAddress;
    }
    public String getIp() {
        return ipAddress;
    }
    public void setPort(int port) {
        this.port = port;
    }
    public int getPort() {
        return port;
    }

}
