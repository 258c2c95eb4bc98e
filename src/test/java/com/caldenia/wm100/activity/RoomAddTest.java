/*
 * Walks one room through its life on the test hub. A blank name is refused before any hub traffic.
 * Kitchen is saved at id 0 and raises hub.count(2) to 1. A rename rewrites the hub record.
 * Deleting the room also drops its device link, empties hub.count(3) and finishes its open room
 * screen. Last, a silent hub makes a save run out into the timeout warning.
 */
package com.caldenia.wm100.activity;

import android.content.Intent;
import android.widget.EditText;

import com.caldenia.wm100.AppRun;
import com.caldenia.wm100.R;
import com.caldenia.wm100.database.DatabaseDaoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J12: add, rename and delete a room (its device links and its open room screen go with it); an
 * empty name is refused; a hung hub ends in the timeout message.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomAddTest {

    /**
     * Called with an empty intent to add a room and with roomId 0 to rename or delete that room.
     */
    static RoomAddActivity open(Intent intent) {
        return Robolectric.buildActivity(RoomAddActivity.class, intent).setup().get();
    }

    /**
     * Each call builds a separate room screen for room 0, titled Pantry.
     */
    static RoomDeviceActivity room() {
        return Robolectric.buildActivity(RoomDeviceActivity.class,
                new Intent().putExtra("roomId", 0).putExtra("name", "Pantry")).setup().get();
    }

    @Test
    public void addRenameDeleteARoom() throws Exception {
        AppRun.registeredAndOnline();
        DatabaseDaoImpl db = AppRun.app().getDb();

        RoomAddActivity add = open(new Intent());
        AppRun.click(add.findViewById(R.id.btn_save));
        // The blank check answers at once, so the warning is read without waiting.
        assertEquals("Room name cannot be blank.", DeviceAddTest.lastWarning());
        ((EditText) add.findViewById(R.id.edit_text_name)).setText("Kitchen");
        AppRun.click(add.findViewById(R.id.btn_save));
        AppRun.waitUntil(add::isFinishing, 20);
        assertEquals("Kitchen", db.getRoomById(0).getRoomName());
        assertEquals(1, AppRun.hub.count(2));

        RoomAddActivity rename = open(new Intent().putExtra("roomId", 0));
        ((EditText) rename.findViewById(R.id.edit_text_name)).setText("Pantry");
        AppRun.click(rename.findViewById(R.id.btn_save));
        AppRun.waitUntil(rename::isFinishing, 20);
        assertEquals("Pantry", db.getRoomById(0).getRoomName());
        // The hub's record for room 0 must carry 'P', the first letter of the new name, at index
        // 2.
        assertEquals('P', AppRun.hub.record(2, 0)[2]);

        AppRun.hubHasDevice(0, "Lamp", 0x23, true, false, 12);
        // The hub announces a record under 0x12, and the wait below holds until the app has stored
        // it as room-device 0.
        AppRun.hubAdds(0x12, AppRun.rec(6, 0, 0, 0, 0, 0));
        AppRun.waitUntil(() -> db.getRoomDeviceById(0) != null, 20);
        // a room screen left earlier, then the one the delete starts from
        AppRun.click(room().findViewById(R.id.btn_cancel));
        RoomDeviceActivity room = room();
        RoomAddActivity delete = open(new Intent().putExtra("roomId", 0));
        AppRun.click(delete.findViewById(R.id.text_view_room_delete));
        AppRun.waitUntil(delete::isFinishing, 20);
        assertTrue(room.isFinishing());
        assertNull(db.getRoomById(0));
        assertNull(db.getRoomDeviceById(0));
        assertEquals(0, AppRun.hub.count(3));

        // With the hub silent, nothing answers the save, so the wait allows up to 40 for the
        // timeout warning.
        AppRun.hub.setSilent(true);
        RoomAddActivity unanswered = open(new Intent());
        ((EditText) unanswered.findViewById(R.id.edit_text_name)).setText("Hall");
        AppRun.click(unanswered.findViewById(R.id.btn_save));
        AppRun.waitUntil(() -> "Room operation timed out or failed.".equals(DeviceAddTest.lastWarning()), 40);
    }
}
