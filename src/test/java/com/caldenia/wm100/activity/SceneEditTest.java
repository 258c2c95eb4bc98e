/*
 * Takes one scene through its life against the test hub. A blank name is refused. Evening is saved
 * at id 0 and raises hub.count(4) to 1. A device picked as an action raises hub.count(5) to 1. The
 * action is switched on with an hour value of 1, then deleted, and the scene is renamed and
 * deleted. A silent hub finally leaves a new scene unsaved and shows the timeout warning.
 */
package com.caldenia.wm100.activity;

import android.content.Intent;
import android.widget.EditText;

import com.caldenia.wm100.AppRun;
import com.caldenia.wm100.R;
import com.caldenia.wm100.beans.SceneActionBean;
import com.caldenia.wm100.database.DatabaseDaoImpl;
import com.caldenia.wm100.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J15: add a scene, give it a device, edit and delete the action, rename and delete the scene; an
 * empty name is refused; a hung hub ends in the timeout message.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneEditTest {

    /**
     * Called with an empty intent for a new scene and with sceneId 0 to add actions to, rename or
     * delete the saved scene.
     */
    static SceneAddActivity open(Intent intent) {
        return Robolectric.buildActivity(SceneAddActivity.class, intent).setup().get();
    }

    @Test
    public void sceneWithAnAction() throws Exception {
        AppRun.registeredAndOnline();
        AppRun.hubHasDevice(0, "Lamp", 0x23, true, true, 12);
        DatabaseDaoImpl db = AppRun.app().getDb();
        AppRun.waitUntil(() -> db.getDeviceById(0) != null, 20);

        SceneAddActivity add = open(new Intent());
        AppRun.click(add.findViewById(R.id.btn_save));
        // The blank check answers at once, before any hub traffic.
        assertEquals("Scene name cannot be blank.", DeviceAddTest.lastWarning());
        ((EditText) add.findViewById(R.id.edit_text_name)).setText("Evening");
        AppRun.click(add.findViewById(R.id.btn_save));
        AppRun.waitUntil(() -> db.getSceneById(0) != null, 20);
        assertEquals(1, AppRun.hub.count(4));

        SceneAddActivity edit = open(new Intent().putExtra("sceneId", 0));
        AppRun.click(edit.findViewById(R.id.add_device));
        // The select screen is built from the intent that the add button queued, because
        // Robolectric does not launch it.
        DeviceSelectActivity select = Robolectric.buildActivity(DeviceSelectActivity.class,
                org.robolectric.Shadows.shadowOf(edit).getNextStartedActivity()).setup().get();
        RoomDevicesTest.pick(select, 0);
        AppRun.waitUntil(() -> db.getSceneActionBySceneId(0).size() == 1, 20);
        // The action's id is kept because the edit screens look the action up by it.
        SceneActionBean action = db.getSceneActionBySceneId(0).get(0);
        assertEquals(1, AppRun.hub.count(5));

        SceneActionEditActivity actionEdit = Robolectric.buildActivity(SceneActionEditActivity.class,
                new Intent().putExtra("sceneActionId", action.getId())).setup().get();
        // One click turns the new action on, and the hour wheel is set to item 1, which the save
        // stores as a delay hour of 1.
        AppRun.click(actionEdit.findViewById(R.id.image_view_on_off_view));
        ((WheelView) actionEdit.findViewById(R.id.wheel_view_hour)).setCurrentItem(1);
        AppRun.click(actionEdit.findViewById(R.id.text_view_save));
        AppRun.waitUntil(actionEdit::isFinishing, 20);
        assertTrue(db.getSceneActionById(action.getId()).isOnOffState());
        assertEquals(1, db.getSceneActionById(action.getId()).getSceneDelayHour());
        // The hub's copy of the action must also carry 1 at index 6.
        assertEquals(1, AppRun.hub.record(5, action.getId())[6]);

        // A new edit screen is opened for the delete, because the first one finished on save.
        SceneActionEditActivity actionDelete = Robolectric.buildActivity(SceneActionEditActivity.class,
                new Intent().putExtra("sceneActionId", action.getId())).setup().get();
        AppRun.click(actionDelete.findViewById(R.id.text_view_delete));
        AppRun.waitUntil(() -> db.getSceneActionById(action.getId()) == null, 20);
        assertEquals(0, AppRun.hub.count(5));

        SceneAddActivity rename = open(new Intent().putExtra("sceneId", 0));
        ((EditText) rename.findViewById(R.id.edit_text_name)).setText("Night");
        AppRun.click(rename.findViewById(R.id.btn_save));
        AppRun.waitUntil(() -> "Night".equals(db.getSceneById(0).getSceneName()), 20);

        SceneAddActivity delete = open(new Intent().putExtra("sceneId", 0));
        AppRun.click(delete.findViewById(R.id.text_view_delete_scene));
        AppRun.waitUntil(() -> db.getSceneById(0) == null, 20);
        assertEquals(0, AppRun.hub.count(4));

        AppRun.hub.setSilent(true);
        SceneAddActivity unanswered = open(new Intent());
        ((EditText) unanswered.findViewById(R.id.edit_text_name)).setText("Party");
        AppRun.click(unanswered.findViewById(R.id.btn_save));
        AppRun.waitUntil(() -> "Scene operation timed out or failed.".equals(DeviceAddTest.lastWarning()), 40);
        // Scene 0 was deleted above, so a null here shows that the unanswered save stored nothing.
        assertNull(db.getSceneById(0));
    }
}
