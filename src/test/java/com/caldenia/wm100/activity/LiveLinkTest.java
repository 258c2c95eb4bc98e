/*
 * Follows the app's link to the test hub through one lifetime. First the home page reports
 * Connected. Then a device that the hub announces appears in the devices list and in the database.
 * Finally, stopping the hub turns the status to Disconnected and the app's online flag to false.
 * Each step polls with waitUntil because the hub's broadcasts arrive asynchronously.
 */
package com.caldenia.wm100.activity;

import android.widget.ListView;

import com.caldenia.wm100.AppRun;
import com.caldenia.wm100.R;
import com.caldenia.wm100.fragments.DevicesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J5: the app goes online with the hub, takes the hub's broadcasts into
 * its tables and lists, and shows offline when the hub goes.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveLinkTest {

    @Test
    public void onlineBroadcastsAndOffline() throws Exception {
        AppRun.registeredAndOnline();
        GuidePageActivity home = (GuidePageActivity) MainActivity.manager.getActivity("GuidePageActivity");
        AppRun.waitUntil(() -> AppRun.texts(home).contains("Connected"), 20);

        AppRun.hubHasDevice(0, "Lamp", 0x23, true, false, 12);
        DevicesFragment devices = (DevicesFragment) MainActivity.manager.getActivity("DevicesFragment");
        ListView list = (ListView) devices.findViewById(R.id.list_items);
        // The list count is awaited before the database is read, so the name check runs after the
        // broadcast has been handled.
        AppRun.waitUntil(() -> list.getAdapter().getCount() == 1, 20);
        assertEquals("Lamp", AppRun.app().getDb().getDeviceById(0).getName());

        AppRun.hub.stop();
        // Losing the link is given a limit of 30 here, where coming online was given 20.
        AppRun.waitUntil(() -> AppRun.texts(home).contains("Disconnected"), 30);
        assertTrue(!AppRun.app().getOnlineState());
    }
}
