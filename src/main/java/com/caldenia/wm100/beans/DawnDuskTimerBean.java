/*
 * Holds the settings of one timer and maps them to two forms, a SQLite row and an Android Parcel.
 * The settings are a time, a repeatWeek int, an on/off and dim target, a latitude and longitude
 * each split into three ints, and a delay. The INDEX constants point into COLUMNS, and
 * TABLE_CREATE builds the table from those names, so one index names the same column everywhere.
 * writeToParcel writes the fields in that same column order with booleans as 1 or 0, and CREATOR
 * rebuilds a new bean through the setters in that order.
 */
package com.caldenia.wm100.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class DawnDuskTimerBean implements Parcelable {
    private int id;
    private int deviceId;
    private int hour;
    private int minute;
    private boolean amPm;
    private int repeatWeek;
    private boolean dawnDusk;
    private boolean onOffState;
    private int dimValue;
    /**
     * Latitude and longitude are each held as three separate ints, and this class applies no range
     * check to any of them.
     */
    private int latitudeHour;
    private int latitudeMin;
    private int latitudeSec;
    private int longitudeHour;
    private int longitudeMin;
    private int longitudeSec;
    private int delay;

    /**
     * Each INDEX is a position in COLUMNS, so COLUMNS[INDEX_DAWN_DUSK] is "dawnDusk". The INDEX
     * order, not the field declaration order, sets the order of table columns and parcel entries,
     * which puts repeatWeek after dawnDusk there.
     */
    public static final int INDEX_ID = 0;
    public static final int INDEX_DEVICE_ID = 1;
    public static final int INDEX_HOUR = 2;
    public static final int INDEX_MINUTE = 3;
    public static final int INDEX_AM_PM = 4;
    public static final int INDEX_DAWN_DUSK = 5;
    public static final int INDEX_REPEAT_WEEK = 6;
    public static final int INDEX_ON_OFF_STATE = 7;
    public static final int INDEX_DIM_VALUE = 8;
    public static final int INDEX_LATITUDE_HOUR = 9;
    public static final int INDEX_LATITUDE_MIN = 10;
    public static final int INDEX_LATITUDE_SEC = 11;
    public static final int INDEX_LONGITUDE_HOUR = 12;
    public static final int INDEX_LONGITUDE_MIN = 13;
    public static final int INDEX_LONGITUDE_SEC = 14;
    public static final int INDEX_DELAY = 15;

    public static final String TABLE_NAME = "dawnDuskTimer";
    /**
     * Array positions must match the INDEX constants above, because TABLE_CREATE looks each name
     * up by index. Renaming an entry changes the create statement, but a table already created
     * keeps its old columns, since the statement uses if not exists.
     */
    public static final String COLUMNS[] = {
            "id",
            "deviceId",
            "hour",
            "minute",
            "amPm",
            "dawnDusk",
            "repeatWeek",
            "onOffState",
            "dimValue",
            "latitudeHour",
            "latitudeMin",
            "latitudeSec",
            "longitudeHour",
            "longitudeMin",
            "longitudeSec",
            "delay"
    };

    /**
     * Every column is integer, including the three flags, which are stored as numbers. integer
     * primary key makes id the SQLite rowid alias, so it is unique per row. if not exists lets the
     * statement run on every start without failing once the table is present.
     */
    public static final String TABLE_CREATE = "create table if not exists " + TABLE_NAME + "("
            + COLUMNS[INDEX_ID] + " integer primary key ,"
            + COLUMNS[INDEX_DEVICE_ID] + " integer,"
            + COLUMNS[INDEX_HOUR] + " integer,"
            + COLUMNS[INDEX_MINUTE] + " integer,"
            + COLUMNS[INDEX_AM_PM] + " integer,"
            + COLUMNS[INDEX_DAWN_DUSK] + " integer,"
            + COLUMNS[INDEX_REPEAT_WEEK] + " integer,"
            + COLUMNS[INDEX_ON_OFF_STATE] + " integer,"
            + COLUMNS[INDEX_DIM_VALUE] + " integer,"
            + COLUMNS[INDEX_LATITUDE_HOUR] + " integer,"
            + COLUMNS[INDEX_LATITUDE_MIN] + " integer,"
            + COLUMNS[INDEX_LATITUDE_SEC] + " integer,"
            + COLUMNS[INDEX_LONGITUDE_HOUR] + " integer,"
            + COLUMNS[INDEX_LONGITUDE_MIN] + " integer,"
            + COLUMNS[INDEX_LONGITUDE_SEC] + " integer,"
            + COLUMNS[INDEX_DELAY] + " integer"
            + ")";

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // the order CREATOR reads back
        dest.writeInt(id);
        dest.writeInt(deviceId);
        dest.writeInt(hour);
        dest.writeInt(minute);
        // Booleans go out as 1 or 0; CREATOR reads any nonzero int as true.
        dest.writeInt(amPm ? 1 : 0);
        dest.writeInt(dawnDusk ? 1 : 0);
        dest.writeInt(repeatWeek);
        dest.writeInt(onOffState ? 1 : 0);
        dest.writeInt(dimValue);
        dest.writeInt(latitudeHour);
        dest.writeInt(latitudeMin);
        dest.writeInt(latitudeSec);
        dest.writeInt(longitudeHour);
        dest.writeInt(longitudeMin);
        dest.writeInt(longitudeSec);
        dest.writeInt(delay);
    }

    public int getId() {
        return id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public boolean isAmPm() {
        return amPm;
    }

    public int getRepeatWeek() {
        return repeatWeek;
    }

    /**
     * Returns the same field as isDawnDusk.
     */
    public boolean getDawnDusk() {
        return dawnDusk;
    }

    public boolean isOnOffState() {
        return onOffState;
    }

    public int getDimValue() {
        return dimValue;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setAmPm(boolean amPm) {
        this.amPm = amPm;
    }

    public void setRepeatWeek(int repeatWeek) {
        this.repeatWeek = repeatWeek;
    }

    public void setDawnDusk(boolean dawnDusk) {
        this.dawnDusk = dawnDusk;
    }

    public void setOnOffState(boolean onOffState) {
        this.onOffState = onOffState;
    }

    public void setDimValue(int dimValue) {
        this.dimValue = dimValue;
    }

    /**
     * The read order defines the expected parcel layout: id, deviceId, hour, minute, amPm,
     * dawnDusk, repeatWeek, onOffState, dimValue, latitude h/m/s, longitude h/m/s, delay, as
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<DawnDuskTimerBean> CREATOR = new Parcelable.Creator<DawnDuskTimerBean>() {
        @Override
        public DawnDuskTimerBean createFromParcel(Parcel in) {
            // Each readInt consumes the next entry, so every setter call here must stay paired
            // with the matching write. Moving one line shifts all later fields; for example,
            // swapping the amPm and dawnDusk reads would swap those two flags.
            DawnDuskTimerBean ddtbBean = new DawnDuskTimerBean();
            ddtbBean.setId(in.readInt());
            ddtbBean.setDeviceId(in.readInt());
            ddtbBean.setHour(in.readInt());
            ddtbBean.setMinute(in.readInt());
            ddtbBean.setAmPm(in.readInt() != 0);
            ddtbBean.setDawnDusk(in.readInt() != 0);
            ddtbBean.setRepeatWeek(in.readInt());
            ddtbBean.setOnOffState(in.readInt() != 0);
            ddtbBean.setDimValue(in.readInt());
            ddtbBean.setLatitudeHour(in.readInt());
            ddtbBean.setLatitudeMin(in.readInt());
            ddtbBean.setLatitudeSec(in.readInt());
            ddtbBean.setLongitudeHour(in.readInt());
            ddtbBean.setLongitudeMin(in.readInt());
            ddtbBean.setLongitudeSec(in.readInt());
            ddtbBean.setDelay(in.readInt());
            return ddtbBean;
        }

        @Override
        public DawnDuskTimerBean[] newArray(int size) {
            // Returns an array of nulls of the given size, which the Parcelable contract uses for
            // typed array reads.
            return new DawnDuskTimerBean[size];
        }
    };

    public boolean isDawnDusk() {
        return dawnDusk;
    }

    public int getLatitudeHour() {
        return latitudeHour;
    }

    public int getLatitudeMin() {
        return latitudeMin;
    }

    public int getLatitudeSec() {
        return latitudeSec;
    }

    public int getLongitudeHour() {
        return longitudeHour;
    }

    public int getLongitudeMin() {
        return longitudeMin;
    }

    public int getLongitudeSec() {
        return longitudeSec;
    }

    public int getDelay() {
        return delay;
    }

    public void setLatitudeHour(int latitudeHour) {
        this.latitudeHour = latitudeHour;
    }

    public void setLatitudeMin(int latitudeMin) {
        this.latitudeMin = latitudeMin;
    }

    public void setLatitudeSec(int latitudeSec) {
        this.latitudeSec = latitudeSec;
    }

    public void setLongitudeHour(int longitudeHour) {
        this.longitudeHour = longitudeHour;
    }

    public void setLongitudeMin(int longitudeMin) {
        this.longitudeMin = longitudeMin;
    }

    public void setLongitudeSec(int longitudeSec) {
        this.longitudeSec = longitudeSec;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}
