/*
 * Exercises the app's device tables through the DatabaseDaoImpl bound to the singleton
 * LocalDatabaseHold. The holder starts closed and must be opened before use, and adding a device
 * with an existing id updates it. A holder that is closed and reopened keeps what was stored.
 */
package com.caldenia.wm100.database;

import com.caldenia.wm100.beans.DeviceBean;
import com.caldenia.wm100.beans.DeviceTimerBean;
import com.caldenia.wm100.beans.RoomDeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseHoldTest {

    /**
     * Builds a light device with dim level 12; only the id, name and code vary between calls.
     */
    private static DeviceBean device(int id, String name, int code) {
        DeviceBean device = new DeviceBean();
        device.setId(id);
        device.setName(name);
        device.setHouseUnitCode(code);
        device.setLight(true);
        device.setDimLevel(12);
        return device;
    }

    @Test
    public void devicesAreStoredFoundUpdatedAndDeleted() {
        LocalDatabaseHold holder = LocalDatabaseHold.getInstance(RuntimeEnvironment.getApplication());
        assertSame(holder, LocalDatabaseHold.getInstance(RuntimeEnvironment.getApplication()));
        assertFalse(holder.isOpen());
        holder.open();
        DatabaseDaoImpl db = DatabaseDaoImpl.getSingle(holder);

        db.addNewDevice(device(0, "Lamp", 0x23));
        db.addNewDevice(device(1, "Fan", 0x24));
        assertEquals("Lamp", db.findDevice("Lamp").get(0).getName());
        assertEquals(0x23, db.getDeviceById(0).getHouseUnitCode());
        assertTrue(db.getDeviceById(0).isLight());

        // the same id again is an update
        db.addNewDevice(device(0, "Desk lamp", 0x25));
        assertEquals(2, db.getAllDevice().size());
        assertEquals("Desk lamp", db.getDeviceById(0).getName());

        DeviceTimerBean timer = new DeviceTimerBean();
        timer.setId(5);
        timer.setDeviceTableId(0);
        timer.setHour(7);
        db.addDeviceTimer(timer);
        // Timers are removed by their own call, keyed by the device id each timer was given.
        db.delDeviceById(0);
        db.delTimerByDeviceId(0);
        assertNull(db.getDeviceById(0));
        assertEquals(0, db.getTimerByDeviceId(0).size());

        // a search inside a room finds only the room's devices
        db.addNewDevice(device(2, "Fan", 0x26));
        RoomDeviceBean link = new RoomDeviceBean();
        link.setId(0);
        link.setRoomId(3);
        link.setDeviceId(2);
        db.addRoomDevice(link);
        // Devices 1 and 2 are both named Fan, but only 2 is linked to room 3, so the search
        // returns one device, with id 2.
        assertEquals(1, db.findRoomDevice(3, "Fan").size());
        assertEquals(2, db.findRoomDevice(3, "Fan").get(0).getId());
        db.delDeviceById(2);

        holder.close();
        assertFalse(holder.isOpen());
        holder.open();
        // The db taken before the close still works once reopened. Of ids 0, 1 and 2, only 1 was
        // never deleted, hence one device.
        assertEquals(1, db.getAllDevice().size());
    }
}
