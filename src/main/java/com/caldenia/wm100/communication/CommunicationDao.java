package com.caldenia.wm100.communication;

import com.caldenia.wm100.app.WM100Config;
import com.caldenia.wm100.beans.DawnDuskTimerBean;
import com.caldenia.wm100.beans.DeviceBean;
import com.caldenia.wm100.beans.DeviceTimerBean;
import com.caldenia.wm100.beans.RoomBean;
import com.caldenia.wm100.beans.RoomDeviceBean;
import com.caldenia.wm100.beans.SceneActionBean;
import com.caldenia.wm100.beans.SceneBean;

/**
 * Commands sent to the hub. Each boolean method returns a boolean; the shown code does not define
 * what true means.
 */
public interface CommunicationDao {
    /**
     * control device.
     * @param devId device ID
     * @param cmd   control command
     * @param level level
     * @param type  device type
     * @return boolean
     */
    boolean controlDevice(int devId, WM100Config.PlcCmd cmd, int level, int type);

    /**
     * This overload takes only a batch command, with no device id, level or type.
     */
    boolean controlDevice(WM100Config.BatchCmd cmd);

    /**
     * control scene.
     * @param sceneId scene ID
     * @return boolean
     */
    boolean runScene(int sceneId);

    /**
     * Counterpart to runScene, taking the same scene id.
     */
    boolean offScene(int sceneId);

    /**
     * batch operate room.
     * @param roomId room id
     * @param batchCmd  ON or OFF
     * @return boolean
     */
    boolean batchOperateRoom(int roomId, WM100Config.BatchCmd batchCmd);

    /**
     * get system time.
     * @param timer timer
     * @return boolean
     */
    boolean getTime(int timer);

    /**
     * set system time.
     * @return boolean
     */
    boolean setTime();

    /**
     * add timer.
     * @param timer_ctrl timer
     * @return boolean
     */
    boolean addTimer(DeviceTimerBean timer_ctrl);

    /**
     * delete timer.
     * @param timer timer id
     * @return boolean
     */
    boolean deleteTimer(int timer);

    /**
     * add dawn and dusk timer.
     * @param dawnAndDusk dawn and dusk timer bean
     * @return boolean
     */
    boolean addDawnDuskTimer(DawnDuskTimerBean dawnAndDusk);

    /**
     * delete dawn and dusk timer.
     * @param id dawn and dusk timer bean ID
     * @return boolean
     */
    boolean delDawnDuskTimer(int id);

    /**
     * add room.
     * @param room RoomBean
     * @return boolean
     */
    boolean addRoom(RoomBean room);

    /**
     * delete room.
     * @param id room id
     * @return boolean
     */
    boolean deleteRoom(int id);

    /**
     * add device.
     * @param device DeviceBean
     * @return boolean
     */
    boolean addDevice(DeviceBean device);

    /**
     * delete device.
     * @param id device id
     * @return boolean
     */
    boolean deleteDevice(int id);

    /**
     * add device to room.
     * @param d2r RoomDeviceBean
     * @return boolean
     */
    boolean addRoomDevice(RoomDeviceBean d2r);

    /**
     * delete device from room.
     * @param id device id
     * @return boolean
     */
    boolean deleteRoomDevice(int id);

    /**
     * add scene.
     * @param scene SceneBean
     * @return boolean
     */
    boolean addScene(SceneBean scene);

    /**
     * delete scene.
     * @param id scene id
     * @return boolean
     */
    boolean deleteScene(int id);

    /**
     * add Action to scene.
     * @param action SceneActionBean
     * @return boolean
     */
    boolean addSceneAction(SceneActionBean action);

    /**
     * delete device from scene.
     * @param id device id
     * @return boolean
     */
    boolean deleteSceneAction(int id);

    /**
     * get synchronize data.
     * @param idClass class id
     * @param mId     device id
     * @return boolean
     */
    boolean getSyncData(WM100Config.IDClass idClass, int mId);

    /**
     * get synchronize state.
     * @param idClass class id
     * @return boolean
     */
    boolean getSyncState(WM100Config.IDClass idClass);

    /**
     * get history data.
     * @param idClass class id
     * @param mId     device id
     */
    void getHistoryData(WM100Config.IDClass idClass, int mId);

    /**
     * get ID state.
     * @param idClass class id
     * @param mId     device id
     * @return boolean
     */
    boolean getId(WM100Config.IDClass idClass, int mId);

    /**
     * Like getId, but takes only an ID class and no single id.
     */
    boolean getAllId(WM100Config.IDClass idClass);

    /**
     * clear history.
     */
    void clearHistory();
}
