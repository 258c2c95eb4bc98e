/*
 * Holds a room as an id and a name. It maps them to a two-column SQLite table through the INDEX,
 * COLUMNS and TABLE_CREATE constants, and CREATOR builds a bean from a Parcel.
 */
package com.caldenia.wm100.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomBean implements Parcelable {
    private int id;
    private String roomName;

    public static final int INDEX_ID = 0;
    public static final int INDEX_ROOM_NAME = 1;

    public static final String TABLE_NAME = "Room";
    public static final String COLUMNS[] = {
            "id",
            "roomName"
    };
    /**
     * id is integer primary key, the SQLite rowid alias, and roomName is text; if not exists lets
     * the statement run again without failing.
     */
    public static final String TABLE_CREATE = "create table if not exists " + TABLE_NAME + "("
            + COLUMNS[INDEX_ID] + " integer primary key ,"
            + COLUMNS[INDEX_ROOM_NAME] + " text"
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

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public static final Parcelable.Creator<RoomBean> CREATOR = new Parcelable.Creator<RoomBean>() {
        @Override
        public RoomBean createFromParcel(Parcel in) {
            RoomBean roomBean = new RoomBean();
            // Reads the id as an int and then the name as a string, in that order. readString can
            // return null, which then becomes the room name.
            roomBean.setId(in.readInt());
            roomBean.setRoomName(in.readString());

            return roomBean;
        }

        @Override
        public RoomBean[] newArray(int size) {
            return new RoomBean[size];
        }
    };
}
