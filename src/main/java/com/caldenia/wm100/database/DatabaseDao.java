package com.caldenia.wm100.database;

import com.caldenia.wm100.beans.DawnDuskTimerBean;
import com.caldenia.wm100.beans.DeviceBean;
import com.caldenia.wm100.beans.DeviceTimerBean;
import com.caldenia.wm100.beans.RoomBean;
import com.caldenia.wm100.beans.RoomDeviceBean;
import com.caldenia.wm100.beans.SceneActionBean;
import com.caldenia.wm100.beans.SceneBean;
import com.caldenia.wm100.beans.WiFiHubBean;

import java.util.List;

/**
 * Storage operations for the app's tables, grouped by table below. Rows are addressed by int ids;
 * a WiFi hub can also be addressed by its string uid.
 */
public interface DatabaseDao {

    /*
    ***********************************************************************
    Device Table
    ***********************************************************************
     */

    void addNewDevice(DeviceBean device);

    //Delete Table
    void dropDeviceTable();

    //Delete Device By Id
    void delDeviceById(int deviceId);

    //Get Device by HouseCode
    DeviceBean getDeviceByHouseCode(int houseCode);

    //Find Devices By Name
    List<DeviceBean> findDevice(String keyword);

    //Get All Devices.
    List<DeviceBean> getAllDevice();

    //Set Device State By Id
    void setOnOffStateById(int deviceId, boolean state);

    //Set Device DimValue By Id
    void setDimValueById(int deviceId, int dim);

    //Get Device OnOffState By Id
    boolean getOnOffStateById(int deviceId);

    //Get Device DimValue By Id
    int getDimValueById(int deviceId);

    //Set Device Name By ID
    void setDeviceNameById(int deviceId, String deviceName);

    //Set Device Details By ID
    void setDeviceById(int deviceId, DeviceBean device);

    //Get Device Details By ID
    DeviceBean getDeviceById(int deviceId);

    //Get Device houseUnitCode By ID
    int getHouseUnitCodeById(int deviceId);

    //Set Device houseUnitCode By ID
    void setHouseUnitCodeById(int deviceId, int houseUnitCode);

    /*
    ***********************************************************************
    Room Table
    ***********************************************************************
     */

    void addRoom(RoomBean room);

    /**
     * Overload that creates a room from its name alone, next to the bean form above.
     */
    void addRoom(String roomName);

    //Delete Table
    void dropRoomTable();

    //Delete Room by Id
    void delRoomById(int roomId);

    //Find Rooms By Name
    List<RoomBean> findRoom(String keyword);

    //Get all rooms
    List<RoomBean> getAllRoom();

    //Get Room by Name
    RoomBean getRoomByName(String roomName);

    //Get Room by Id
    RoomBean getRoomById(int roomId);

    /**
     * Renames the room with the given id; other room fields are left as they are.
     */
    void setRoomNameById(int roomId, String roomName);

    /*
    ***********************************************************************
    RoomDevice Table
    ***********************************************************************
     */

    void addRoomDevice(RoomDeviceBean roomDevice);

    /**
     * Links one room and one device by their ids. A device can be linked to more than one room,
     * since getRoomByDeviceId returns a list.
     */
    void addRoomDevice(int roomId, int deviceId);

    //Delete Table
    void dropRoomDeviceTable();

    //Delete RoomDevice by DeviceId
    void delRoomDeviceDeviceId(int deviceId);

    //Delete RoomDevice by RoomId
    void delRoomDeviceRoomId(int roomId);

    //Delete RoomDevice by Id
    void delRoomDeviceById(int roomDeviceId);

    //Get RoomDevice by RoomId
    List<RoomDeviceBean> getDeviceByRoomId(int roomId);

    //Get RoomDevice by DeviceId
    List<RoomDeviceBean> getRoomByDeviceId(int deviceId);

    /**
     * Reads one room-device link by the link's own id, not by the room or device id.
     */
    RoomDeviceBean getRoomDeviceById(int roomDeviceId);

    /*
    ***********************************************************************
    Devices in Room Table
    ***********************************************************************
     */

    //Find Devices in Room By Name
    List<DeviceBean> findRoomDevice(int roomId, String keyword);

    //Get Devices in Room
    List<DeviceBean> getAllRoomDevice(int roomId);

    /*
    ***********************************************************************
    Scene Table
    ***********************************************************************
     */

    void addScene(SceneBean sceneBean);

    //Delete Table
    void dropSceneTable();

    //Delete Scene by Id
    void delSceneById(int sceneId);

    //Find Scene By Name
    List<SceneBean> findScene(String keyword);

    //Get All Scene
    List<SceneBean> getAllSceneBean();

    //Get Scene ByName
    SceneBean getSceneByName(String sceneName);

    /**
     * Looks up a scene by id; getSceneByName above looks it up by name.
     */
    SceneBean getSceneById(int sceneId);

    //Set Scene State By Id
    void setSceneStateById(int sceneId, boolean sceneState);

    //Set Scene By Id
    void setSceneById(SceneBean sceneBean);

    //Set Scene Name By Id
    void setSceneNameById(int sceneId, String sceneName);

    /*
    ***********************************************************************
    Devices in Scene Table
    ***********************************************************************
    */

    //Get All Devices in Scene By Id
    List<DeviceBean> getAllSceneBeanDevice(int sceneId);

    /*
    ***********************************************************************
    Action in Scenes Table
    ***********************************************************************
     */

    void addSceneAction(SceneActionBean sceneActionBean);

    //Delete Table
    void dropSceneActionTable();

    //Delete All Actions by Device Id
    void delSceneActionByDeviceId(int deviceId);

    //Delete Action by Id
    void delSceneActionById(int sceneActionId);

    //Delete All Actions in the Scene by Scene Id
    void delSceneActionBySceneId(int sceneId);

    //Get Actions By Device Id
    List<SceneActionBean> getSceneDeviceByDeviceId(int deviceId);

    //Get Actions By Scene Id
    List<SceneActionBean> getSceneActionBySceneId(int sceneId);

    //Get Actions By Action Id
    SceneActionBean getSceneActionById(int sceneActionId);

    //Get Devices by SceneId
    List<DeviceBean> getSceneDevicesById(int sceneId);

    //set SceneAction Delay Time
    void setSceneActionDelayById(int deviceId, int sceneId, int delayTime);

    //set SceneAction State
    void setSceneActionState(int sceneActionId, boolean state);

    //set SceneAction DimValue
    void setSceneActionDimValue(int sceneActionId, int dimValue);

    /*
    ***********************************************************************
    Timers Table
    ***********************************************************************
    */

    void addDeviceTimer(DeviceTimerBean deviceTimerBean);

    //Delete Table
    void dropDeviceTimerTable();

    //Delete Timer By Id
    void delTimerById(int timerId);

    //Delete Timer By DeviceId
    void delTimerByDeviceId(int deviceId);

    //Get Timer By Device Id
    List<DeviceTimerBean> getTimerByDeviceId(int deviceId);

    //Modify Timer
    void setTimerById(DeviceTimerBean deviceTimerBean);

    //Get Timer By Id
    DeviceTimerBean getTimerById(int timerId);

    /*
    ***********************************************************************
    Dawn and Dusk Timers Table
    ***********************************************************************
    */
    //Delete Table
    void dropDawnDuskTimerTable();

    /**
     * Dawn and dusk timers have their own table, kept apart from the device timers above, with
     * their own ids.
     */
    void addDawnDuskTimer(DawnDuskTimerBean dawnDuskTimerBean);

    //Delete Dawn Dusk Timer By Id
    void delDawnDuskTimerById(int timerId);

    //Delete Dawn Dusk Timer By DeviceId
    void delDawnDuskTimerByDeviceId(int deviceId);

    //Get Dawn Dusk Timers By Device Id
    List<DawnDuskTimerBean> getDawnDuskTimerByDeviceId(int deviceId);

    //Modify Dawn Dusk Timer
    void setDawnDuskTimerById(DawnDuskTimerBean dawnDuskTimerBean);

    //Get Dawn Dusk Timer By Id
    DawnDuskTimerBean getDawnDuskTimerById(int timerId);

    /*
    ***********************************************************************
    WiFiHub Table
    ***********************************************************************
     */

    void addNewWiFiHub(WiFiHubBean hub);

    //Delete Table
    void dropWiFiHubTable();

    /**
     * Hubs have two keys, the int row id and the string uid, so each lookup and delete comes in
     * both forms.
     */
    void delWiFiHubById(int id);

    void delWiFiHubByUid(String uid);

    WiFiHubBean getWiFiHubById(int id);

    /**
     * Lookup by the hub's uid, as opposed to the row id used by getWiFiHubById.
     */
    WiFiHubBean getWiFiHubByUid(String uid);

    /**
     * The address and port are changed one at a time by id, without rewriting the rest of the row.
     */
    void setWiFiHubIpById(int id, String ip);

    void setWiFiHubPortById(int id, int port);

    /**
     * Returns every stored hub.
     */
    List<WiFiHubBean> getAllWiFiHub();

}
