/*
 * Describes one row of the RoomDevice table, which links a room id to a device id, and carries
 * that row between Android components as a Parcelable. The column names, their index constants and
 * the create-table statement all come from one COLUMNS array, so the indices must follow its
 * order. writeToParcel and CREATOR must write and read the three ints in the same order.
 */
package com.caldenia.wm100.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomDeviceBean implements Parcelable {
    public final static String TABLE_NAME = "RoomDevice";
    public final static String[] COLUMNS = {
            "id",
            "roomId",
            "deviceId",
    };
    public final static int INDEX_ID = 0;
    public final static int INDEX_ROOM_ID = 1;
    public final static int INDEX_DEVICE_ID = 2;
    /**
     * Builds the statement: create table if not exists RoomDevice(id integer primary key ,roomId
     * integer,deviceId integer).
     */
    public final static String TABLE_CREATE =
            "create table if not exists " + TABLE_NAME + "("
            + COLUMNS[INDEX_ID] + " integer primary key ,"
            + COLUMNS[INDEX_ROOM_ID] + " integer,"
            + COLUMNS[INDEX_DEVICE_ID] + " integer" +
            ")";

    private int id;
    private int roomId;
    private int deviceId;

    public RoomDeviceBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(roomId);
        dest.writeInt(deviceId);
    }

    /**
     * Rebuilds a bean by reading id, roomId and deviceId in the order writeToParcel wrote them.
     * Swapping two reads would silently mix up the room and device ids.
     */
    public final static Creator<RoomDeviceBean> CREATOR = new Creator<RoomDeviceBean>() {
        @Override
        public RoomDeviceBean createFromParcel(Parcel parcel) {
            RoomDeviceBean mRoomDeviceBean = new RoomDeviceBean();
            mRoomDeviceBean.setId(parcel.readInt());
            mRoomDeviceBean.setRoomId(parcel.readInt());
            mRoomDeviceBean.setDeviceId(parcel.readInt());
            return mRoomDeviceBean;
        }

        @Override
        public RoomDeviceBean[] newArray(int i) {
            return new RoomDeviceBean[i];
        }
    };

}
