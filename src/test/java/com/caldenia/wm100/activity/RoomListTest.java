/*
 * Sets up two rooms, Kitchen and Hall, plus one device linked to room 0, then drives the room list
 * page. Room on and room off switch that device. A name search narrows the list to Hall. The
 * narrowed list is still there after invisibleOnScreen runs.
 */
package com.caldenia.wm100.activity;

import android.widget.EditText;
import android.widget.ListView;

import com.caldenia.wm100.AppRun;
import com.caldenia.wm100.R;
import com.caldenia.wm100.database.DatabaseDaoImpl;
import com.caldenia.wm100.fragments.RoomListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * J11: the room list switches every listed room on and off, and searches rooms by name, also when
 * shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomListTest {

    @Test
    public void allRoomsOnOffAndSearch() throws Exception {
        AppRun.registeredAndOnline();
        AppRun.hubHasDevice(0, "Lamp", 0x23, true, false, 12);
        AppRun.hubAdds(0x0F, AppRun.rec(18, 0, "Kitchen"));
        AppRun.hubAdds(0x0F, AppRun.rec(18, 1, "Hall"));
        AppRun.hubAdds(0x12, AppRun.rec(6, 0, 0, 0, 0, 0));
        DatabaseDaoImpl db = AppRun.app().getDb();
        AppRun.waitUntil(() -> db.getAllRoom().size() == 2 && db.getRoomDeviceById(0) != null, 20);
        // Page 1 is selected before the fragment is fetched by name.
        MainActivity.setPageIndex(1);
        RoomListFragment page = (RoomListFragment) MainActivity.manager.getActivity("RoomListFragment");
        ListView list = (ListView) page.findViewById(R.id.list_items);
        AppRun.waitUntil(() -> list.getAdapter().getCount() == 2, 20);

        // The switching is judged by device 0, the only device linked to a room.
        AppRun.click(page.findViewById(R.id.room_on));
        AppRun.waitUntil(() -> db.getDeviceById(0).isOnOffState(), 20);
        AppRun.click(page.findViewById(R.id.room_off));
        AppRun.waitUntil(() -> !db.getDeviceById(0).isOnOffState(), 20);

        ((EditText) page.findViewById(R.id.search_name)).setText("Hall");
        AppRun.click(page.findViewById(R.id.search_btn));
        // The search filters at once, so the count is read without polling.
        assertEquals(1, list.getAdapter().getCount());
        // shown again, the page keeps the search its cancel button offers to clear
        page.invisibleOnScreen();
        assertEquals(1, list.getAdapter().getCount());
    }
}
