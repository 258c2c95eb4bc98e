/*
 * Holds one action of a scene: a device id, a scene id, a delay in hours and minutes, an on/off
 * flag and a dim value. It maps to the SceneAction table and is passed between components as a
 * Parcelable. COLUMNS, the INDEX constants and TABLE_CREATE share one column order, and
 * writeToParcel and CREATOR follow that same order. A new field therefore has to be added at the
 * same position in all four places.
 */
package com.caldenia.wm100.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class SceneActionBean implements Parcelable {
    public final static String TABLE_NAME = "SceneAction";
    public final static String[] COLUMNS = {
            "id",
            "deviceId",
            "sceneId",
            "sceneDelayHour",
            "sceneDelayMin",
            "onOffState",
            "dimValue",
    };
    /**
     * Each index picks its name out of COLUMNS, so reordering the array without renumbering these
     * would put the wrong names into TABLE_CREATE.
     */
    public final static int INDEX_ID = 0;
    public final static int INDEX_DEVICE_ID = 1;
    public final static int INDEX_SCENE_ID = 2;
    public final static int INDEX_SCENE_DELAY_HOUR = 3;
    public final static int INDEX_SCENE_DELAY_MIN = 4;
    public final static int INDEX_ON_OFF_STATE = 5;
    public final static int INDEX_DIM_VALUE = 6;

    /**
     * All six non-key columns are declared integer, the on/off flag included.
     */
    public final static String TABLE_CREATE =
                    "create table if not exists " + TABLE_NAME + "("
                    + COLUMNS[INDEX_ID] + " integer primary key ,"
                    + COLUMNS[INDEX_DEVICE_ID] + " integer,"
                    + COLUMNS[INDEX_SCENE_ID] + " integer,"
                    + COLUMNS[INDEX_SCENE_DELAY_HOUR] + " integer,"
                    + COLUMNS[INDEX_SCENE_DELAY_MIN] + " integer,"
                    + COLUMNS[INDEX_ON_OFF_STATE] + " integer,"
                    + COLUMNS[INDEX_DIM_VALUE] + " integer" +
                    ")";

    private int id;
    private int deviceId;
    private int sceneId;
    private int sceneDelayHour;
    private int sceneDelayMin;
    private int dimValue;
    /**
     * Kept as a boolean in memory, but stored in an integer column and parcelled as an int.
     */
    private boolean onOffState;

    public SceneActionBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public int getSceneDelayHour() {
        return sceneDelayHour;
    }

    public void setSceneDelayHour(int sceneDelayHour) {
        this.sceneDelayHour = sceneDelayHour;
    }

    public int getSceneDelayMin() {
        return sceneDelayMin;
    }

    public void setSceneDelayMin(int sceneDelayMin) {
        this.sceneDelayMin = sceneDelayMin;
    }

    public int getDimValue() {
        return dimValue;
    }

    public void setDimValue(int dimValue) {
        this.dimValue = dimValue;
    }

    public boolean isOnOffState() {
        return onOffState;
    }

    public void setOnOffState(boolean onOffState) {
        this.onOffState = onOffState;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(deviceId);
        dest.writeInt(sceneId);
        dest.writeInt(sceneDelayHour);
        dest.writeInt(sceneDelayMin);
        // The flag goes out as 1 or 0 and comes before dimValue, following the column order rather
        // than the order the fields are declared in.
        dest.writeInt(onOffState ? 1 : 0);
        dest.writeInt(dimValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final static Creator<SceneActionBean> CREATOR = new Creator<SceneActionBean>() {
        @Override
        public SceneActionBean createFromParcel(Parcel parcel) {
            // Reads the seven values in exactly the order writeToParcel wrote them. Reading one
            // out of place would shift every later value into the wrong field.
            SceneActionBean sceneActon = new SceneActionBean();
            sceneActon.setId(parcel.readInt());
            sceneActon.setDeviceId(parcel.readInt());
            sceneActon.setSceneId(parcel.readInt());
            sceneActon.setSceneDelayHour(parcel.readInt());
            sceneActon.setSceneDelayMin(parcel.readInt());
            // Any nonzero int reads back as true, so the 1 written by writeToParcel restores true
            // and the 0 restores false.
            sceneActon.setOnOffState(parcel.readInt() != 0);
            sceneActon.setDimValue(parcel.readInt());
            return sceneActon;
        }

        @Override
        public SceneActionBean[] newArray(int i) {
            return new SceneActionBean[i];
        }
    };
}
