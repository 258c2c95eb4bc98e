/*
 * Holds one device's id, name, house unit code, type flags and current on/off and dim state. It
 * maps that data to a SQLite row through the INDEX and COLUMNS constants and to an Android Parcel.
 * writeToParcel and CREATOR use the same field order as the columns, with the name as a string and
 * the three flags as 1 or 0.
 */
package com.caldenia.wm100.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceBean implements Parcelable {
    private int id;
    private String name;
    private int houseUnitCode;
    /**
     * The flags isLight and isDim are independent of the state fields onOffState and dimValue, and
     * this class sets no rule linking them. For example, a bean with isDim false can still carry a
     * nonzero dimValue.
     */
    private boolean isLight;
    private boolean isDim;
    /**
     * dimLevel and dimValue are separate ints with no range check here.
     */
    private int dimLevel;
    private boolean onOffState;
    private int dimValue;

    public static final int INDEX_ID = 0;
    public static final int INDEX_DEVICE_NAME = 1;
    public static final int INDEX_HOUSE_UNIT_CODE = 2;
    public static final int INDEX_IS_LIGHT = 3;
    public static final int INDEX_IS_DIM = 4;
    public static final int INDEX_DIM_LEVEL = 5;
    public static final int INDEX_ON_OFF_STATE = 6;
    public static final int INDEX_DIM_VALUE = 7;

    public static final String TABLE_NAME = "Device";
    /**
     * Order here must match the INDEX constants, so COLUMNS[INDEX_HOUSE_UNIT_CODE] is
     * "houseUnitCode". name is the only text column in TABLE_CREATE.
     */
    public static final String COLUMNS[] = {
            "id",
            "name",
            "houseUnitCode",
            "isLight",
            "isDim",
            "dimLevel",
            "onOffState",
            "dimValue"
    };
    public static final String TABLE_CREATE = "create table if not exists " + TABLE_NAME + "("
            + COLUMNS[INDEX_ID] + " integer primary key ,"
            + COLUMNS[INDEX_DEVICE_NAME] + " text,"
            + COLUMNS[INDEX_HOUSE_UNIT_CODE] + " integer,"
            + COLUMNS[INDEX_IS_LIGHT] + " integer,"
            + COLUMNS[INDEX_IS_DIM] + " integer,"
            + COLUMNS[INDEX_DIM_LEVEL] + " integer,"
            + COLUMNS[INDEX_ON_OFF_STATE] + " integer,"
            + COLUMNS[INDEX_DIM_VALUE] + " integer"
            + ")";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // Parcel.writeString accepts null, so a bean with no name still parcels and comes back
        // with a null name.
        dest.writeString(name);
        dest.writeInt(houseUnitCode);
        dest.writeInt(isLight ? 1 : 0);
        dest.writeInt(isDim ? 1 : 0);
        dest.writeInt(dimLevel);
        dest.writeInt(onOffState ? 1 : 0);
        dest.writeInt(dimValue);
    }

    public static final Parcelable.Creator<DeviceBean> CREATOR = new Parcelable.Creator<DeviceBean>() {
        @Override
        public DeviceBean createFromParcel(Parcel in) {
            DeviceBean deviceBean = new DeviceBean();
            deviceBean.setId(in.readInt());
            deviceBean.setName(in.readString());
            deviceBean.setHouseUnitCode(in.readInt());
            // Any nonzero int reads back as true; the setter names drop the is prefix of the
            // fields.
            deviceBean.setLight(in.readInt() != 0);
            deviceBean.setDim(in.readInt() != 0);
            deviceBean.setDimLevel(in.readInt());
            deviceBean.setOnOffState(in.readInt() != 0);
            deviceBean.setDimValue(in.readInt());

            return deviceBean;
        }

        @Override
        public DeviceBean[] newArray(int size) {
            return new DeviceBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHouseUnitCode() {
        return houseUnitCode;
    }

    public void setHouseUnitCode(int houseUnitCode) {
        this.houseUnitCode = houseUnitCode;
    }

    public boolean isLight() {
        return isLight;
    }

    public void setLight(boolean light) {
        isLight = light;
    }

    public boolean isDim() {
        return isDim;
    }

    public void setDim(boolean dim) {
        isDim = dim;
    }

    public int getDimLevel() {
        return dimLevel;
    }

    public void setDimLevel(int dimLevel) {
        this.dimLevel = dimLevel;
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
}
