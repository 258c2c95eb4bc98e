/*
 * Holds one device timer: a time as hour, minute and an am/pm flag, a repeatWeek int, an on/off
 * and dim target, a security flag and a deviceTableId. The INDEX constants point into COLUMNS,
 * which TABLE_CREATE turns into a SQLite table. CREATOR rebuilds a bean from a Parcel through the
 * setters in column order.
 */
package com.caldenia.wm100.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceTimerBean implements Parcelable {
    private int id;
    private int deviceTableId;
    private int hour;
    private int minute;
    private boolean amPm;
    private int repeatWeek;
    private boolean onOffState;
    private int dimValue;
    /**
     * security is a plain flag stored in the last column and read as the last parcel value; this
     * class attaches no behavior to it.
     */
    private boolean security;

    /**
     * Index order matches COLUMNS and the order CREATOR reads: INDEX_SECURITY is 8, the last
     * column and the ninth value read.
     */
    public static final int INDEX_ID = 0;
    public static final int INDEX_DEVICE_TABLE_ID = 1;
    public static final int INDEX_HOUR = 2;
    public static final int INDEX_MINUTE = 3;
    public static final int INDEX_AM_PM = 4;
    public static final int INDEX_REPEAT_WEEK = 5;
    public static final int INDEX_ON_OFF_STATE = 6;
    public static final int INDEX_DIM_VALUE = 7;
    public static final int INDEX_SECURITY = 8;

    public static final String TABLE_NAME = "DeviceTimer";
    public static final String COLUMNS[] = {
            "id",
            "deviceTableId",
            "hour",
            "minute",
            "amPm",
            "repeatWeek",
            "onOffState",
            "dimValue",
            "security"
    };
    /**
     * if not exists lets the statement run on every start, and integer primary key makes id the
     * SQLite rowid alias.
     */
    public static final String TABLE_CREATE = "create table if not exists " + TABLE_NAME + "("
            + COLUMNS[INDEX_ID] + " integer primary key ,"
            + COLUMNS[INDEX_DEVICE_TABLE_ID] + " integer,"
            + COLUMNS[INDEX_HOUR] + " text,"
            + COLUMNS[INDEX_MINUTE] + " integer,"
            + COLUMNS[INDEX_AM_PM] + " integer,"
            + COLUMNS[INDEX_REPEAT_WEEK] + " integer,"
            + COLUMNS[INDEX_ON_OFF_STATE] + " integer,"
            + COLUMNS[INDEX_DIM_VALUE] + " integer,"
            + COLUMNS[INDEX_SECURITY] + " integer"
            + ")";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDeviceTableId() {
        return deviceTableId;
    }

    public void setDeviceTableId(int deviceTableId) {
        this.deviceTableId = deviceTableId;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public boolean isSecurity() {
        return security;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public boolean isAmPm() {
        return amPm;
    }

    public void setAmPm(boolean amPm) {
        this.amPm = amPm;
    }

    public int getRepeatWeek() {
        return repeatWeek;
    }

    public void setRepeatWeek(int repeatWeek) {
        this.repeatWeek = repeatWeek;
    }

    public boolean isOnOffState() {
        return onOffState;
    }

    public void setOnOffState(boolean onOffState) {
        this.onOffState = onOffState;
    }

    public int getDimValue() {
        return dimValue;
    }

    public void setDimValue(int dimValue) {
        this.dimValue = dimValue;
    }

    public static final Parcelable.Creator<DeviceTimerBean> CREATOR = new Parcelable.Creator<DeviceTimerBean>() {
        @Override
        public DeviceTimerBean createFromParcel(Parcel in) {
            DeviceTimerBean deviceTimerBean = new DeviceTimerBean();

            // Reads nine ints strictly in column order, so a parcel handed here must hold the
            // values in exactly this sequence. The three flags amPm, onOffState and security come
            // back as true for any nonzero int.
            deviceTimerBean.setId(in.readInt());
            deviceTimerBean.setDeviceTableId(in.readInt());
            deviceTimerBean.setHour(in.readInt());
            deviceTimerBean.setMinute(in.readInt());
            deviceTimerBean.setAmPm(in.readInt() != 0);
            deviceTimerBean.setRepeatWeek(in.readInt());
            deviceTimerBean.setOnOffState(in.readInt() != 0);
            deviceTimerBean.setDimValue(in.readInt());
            deviceTimerBean.setSecurity(in.readInt() != 0);
            return deviceTimerBean;
    }

        @Override
        public DeviceTimerBean[] newArray(int size) {
            return new DeviceTimerBean[size];
        }
    };

    public void setSecurity(boolean security) {
        this.security = security;
    }
}
