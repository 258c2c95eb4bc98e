/*
 * Represents a named scene with an on/off flag, stored in the Scene table and passed between
 * components as a Parcelable. Column names, index constants and TABLE_CREATE all come from one
 * COLUMNS array. writeToParcel and CREATOR must keep the order id, name, flag.
 */
package com.caldenia.wm100.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class SceneBean implements Parcelable {
    public final static String TABLE_NAME = "Scene";
    public final static String[] COLUMNS = {
            "id",
            "sceneName",
            "onOffState",
    };
    public final static int INDEX_ID = 0;
    public final static int INDEX_SCENE_NAME = 1;
    public final static int INDEX_ON_OFF_STATE = 2;
    /**
     * Builds the statement: create table if not exists Scene(id integer primary key ,sceneName
     * text,onOffState integer).
     */
    public final static String TABLE_CREATE =
            "create table if not exists " + TABLE_NAME + "("
                    + COLUMNS[INDEX_ID] + " integer primary key ,"
                    + COLUMNS[INDEX_SCENE_NAME] + " text,"
                    + COLUMNS[INDEX_ON_OFF_STATE] + " integer" +
                    ")";

    private int id;
    private String sceneName;
    private boolean onOffState;

    public SceneBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public boolean isOnOffState() {
        return onOffState;
    }

    public void setOnOffState(boolean onOffState) {
        this.onOffState = onOffState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(sceneName);
        // The boolean is sent as an int, written as 1 for true and 0 for false.
        dest.writeInt(onOffState ? 1 : 0);
    }

    public final static Creator<SceneBean> CREATOR = new Creator<SceneBean>() {
        @Override
        public SceneBean createFromParcel(Parcel parcel) {
            SceneBean scene = new SceneBean();
            scene.setId(parcel.readInt());
            // The string read sits between the two int reads, matching the string that
            // writeToParcel writes second.
            scene.setSceneName(parcel.readString());
            // Any nonzero int restores true, which matches the 1 written for an active flag.
            scene.setOnOffState(parcel.readInt() != 0);
            return scene;
        }

        @Override
        public SceneBean[] newArray(int i) {
            return new SceneBean[i];
        }
    };
}
