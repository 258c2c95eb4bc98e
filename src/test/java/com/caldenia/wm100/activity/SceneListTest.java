/*
 * Drives the scene page with two scenes, Evening and Night, plus one scene action. Running Evening
 * switches the Lamp on at dim value 6 and marks the scene running, and a second press stops it.
 * Run all starts both scenes and all off stops both. A search then narrows the list to Night. A
 * reload made while run all is still stepping through the scenes is also timed.
 */
package com.caldenia.wm100.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.caldenia.wm100.AppRun;
import com.caldenia.wm100.R;
import com.caldenia.wm100.database.DatabaseDaoImpl;
import com.caldenia.wm100.fragments.SceneFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J14: the scene list runs a scene and turns it off, runs all, turns all off, and searches.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneListTest {

    /**
     * Inflates a fresh row for each call, so a click triggers the listener bound to that row.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** the scene's state as the list reads it */
    static boolean running(DatabaseDaoImpl db, int sceneId) {
        // Scans every scene bean for the id. When none matches it returns false, so a missing
        // scene reads as not running.
        for (com.caldenia.wm100.beans.SceneBean scene : db.getAllSceneBean()) {
            if (scene.getId() == sceneId) {
                return scene.isOnOffState();
            }
        }
        return false;
    }

    @Test
    public void runOffRunAllAllOffAndSearch() throws Exception {
        AppRun.registeredAndOnline();
        AppRun.hubHasDevice(0, "Lamp", 0x23, true, true, 12);
        AppRun.hubAdds(0x09, AppRun.rec(19, 0, "Evening"));
        AppRun.hubAdds(0x09, AppRun.rec(19, 1, "Night"));
        AppRun.hubAdds(0x0D, AppRun.rec(10, 0, 0, 0, 0, 0, 0, 0, 1, 6));
        DatabaseDaoImpl db = AppRun.app().getDb();
        AppRun.waitUntil(() -> db.getAllSceneBean().size() == 2 && db.getSceneActionById(0) != null, 20);
        MainActivity.setPageIndex(2);
        SceneFragment page = (SceneFragment) MainActivity.manager.getActivity("SceneFragment");
        ListView list = (ListView) page.findViewById(R.id.list_items);
        AppRun.waitUntil(() -> list.getAdapter().getCount() == 2, 20);

        AppRun.click(row(list, 0).findViewById(R.id.btn_scene_run));
        AppRun.waitUntil(() -> db.getDeviceById(0).isOnOffState() && db.getDeviceById(0).getDimValue() == 6, 20);
        AppRun.waitUntil(() -> running(db, 0), 20);
        // Pressing the same run button again turns the scene off instead of running it a second
        // time.
        AppRun.click(row(list, 0).findViewById(R.id.btn_scene_run));
        AppRun.waitUntil(() -> !running(db, 0), 20);

        // the list reloads while run all goes through its scenes, 500 ms apart, without waiting for it
        assertTrue(page.findViewById(R.id.run_all).performClick());
        // The short sleep lets run all get under way before the reload starts.
        Thread.sleep(100);
        long reload = System.nanoTime();
        page.dataChanged();
        // 400 ms is below the 500 ms gap between scenes, so a reload that waited for run all would
        // fail here.
        assertTrue(System.nanoTime() - reload < 400_000_000L);
        AppRun.waitUntil(() -> running(db, 0) && running(db, 1), 20);
        AppRun.click(page.findViewById(R.id.text_view_all_off));
        AppRun.waitUntil(() -> !running(db, 0) && !running(db, 1), 20);

        ((EditText) page.findViewById(R.id.search_name)).setText("Night");
        AppRun.click(page.findViewById(R.id.search_btn));
        // The search filters at once, leaving only Night.
        assertEquals(1, list.getAdapter().getCount());
    }
}
