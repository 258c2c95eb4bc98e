/*
 * Adds a device to a room, switches the room on and takes the device out again, each through a
 * DeviceSelectActivity launched from the room screen. Two helpers stand in for navigation. select
 * clicks a room button and builds the activity that the click queued. pick clicks the select
 * button in one list row. The last step checks that leaving a select screen while the hub is
 * silent cancels its pending timeout.
 */
package com.caldenia.wm100.activity;

import android.content.Intent;
import android.widget.ListView;

import com.caldenia.wm100.AppRun;
import com.caldenia.wm100.R;
import com.caldenia.wm100.database.DatabaseDaoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J13: a room's devices: assign one, switch the room on, take the device out again; a screen left
 * while the hub is silent lets go of its timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomDevicesTest {

    /**
     * Robolectric records started activities without launching them. The queued intent is
     * therefore taken from the room's shadow and built by hand. getNextStartedActivity removes it
     * from the queue, so each click needs exactly one call.
     */
    static DeviceSelectActivity select(RoomDeviceActivity room, int button) throws InterruptedException {
        AppRun.click(room.findViewById(button));
        Intent next = shadowOf(room).getNextStartedActivity();
        return Robolectric.buildActivity(DeviceSelectActivity.class, next).setup().get();
    }

    /**
     * Inflates the row on its own from the adapter and clicks its button, which runs the listener
     * bound to that row.
     */
    static void pick(DeviceSelectActivity select, int position) throws InterruptedException {
        ListView list = (ListView) select.findViewById(R.id.list_items);
        AppRun.click(list.getAdapter().getView(position, null, list).findViewById(R.id.btn_device_select));
    }

    @Test
    public void assignControlAndRemoveADevice() throws Exception {
        AppRun.registeredAndOnline();
        AppRun.hubHasDevice(0, "Lamp", 0x23, true, false, 12);
        AppRun.hubHasDevice(1, "Fan", 0x24, false, false, 12);
        AppRun.hubAdds(0x0F, AppRun.rec(18, 0, "Kitchen"));
        DatabaseDaoImpl db = AppRun.app().getDb();
        AppRun.waitUntil(() -> db.getRoomById(0) != null && db.getAllDevice().size() == 2, 20);
        RoomDeviceActivity room = Robolectric.buildActivity(RoomDeviceActivity.class,
                new Intent().putExtra("roomId", 0).putExtra("name", "Kitchen")).setup().get();

        DeviceSelectActivity add = select(room, R.id.add_device);
        // Both devices are offered before any is assigned. After the pick the count drops to 1, so
        // an assigned device leaves the add list.
        assertEquals(2, ((ListView) add.findViewById(R.id.list_items)).getAdapter().getCount());
        pick(add, 0);
        AppRun.waitUntil(() -> db.getDeviceByRoomId(0).size() == 1, 20);
        assertEquals("C4 device added", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ListView) add.findViewById(R.id.list_items)).getAdapter().getCount());
        assertEquals(1, AppRun.hub.count(3));

        // Room on reaches only the room's members: device 0 comes on, and device 1, never
        // assigned, stays off.
        AppRun.click(room.findViewById(R.id.room_on));
        AppRun.waitUntil(() -> db.getDeviceById(0).isOnOffState(), 20);
        assertTrue(!db.getDeviceById(1).isOnOffState());

        // The same helper opens the removal list from the delete button, where position 0 is the
        // room's only device.
        DeviceSelectActivity remove = select(room, R.id.text_view_delete_device);
        pick(remove, 0);
        AppRun.waitUntil(() -> db.getDeviceByRoomId(0).isEmpty(), 20);
        assertEquals(0, AppRun.hub.count(3));

        // a screen left while its add waits gives up its timeout
        AppRun.hub.setSilent(true);
        AppRun.click(room.findViewById(R.id.add_device));
        // The intent is taken here without select, so that the controller is kept for the leave
        // step.
        ActivityController<DeviceSelectActivity> left = Robolectric.buildActivity(DeviceSelectActivity.class,
                shadowOf(room).getNextStartedActivity()).setup();
        pick(left.get(), 0);
        AppRun.leaveAndAssertTimeoutCancelled(left);
    }
}
