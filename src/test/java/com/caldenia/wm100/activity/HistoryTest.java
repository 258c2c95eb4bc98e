/*
 * Checks the history screen after one ON and one OFF command for device 0. The list must show two
 * rows, newest first, and the clear button must empty the hub's history. The commands go straight
 * through the app's server object. The hub's state is awaited before the screen is built, so the
 * screen loads the whole history.
 */
package com.caldenia.wm100.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.caldenia.wm100.AppRun;
import com.caldenia.wm100.R;
import com.caldenia.wm100.app.WM100Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * J19: the hub's history, newest first; clearing it.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Inflates the row at this position afresh from the adapter, passing no view to reuse, and
     * returns the text of its info view.
     */
    private static String info(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text_view_history_info))
                .getText().toString();
    }

    @Test
    public void readAndClearTheHistory() throws Exception {
        AppRun.registeredAndOnline();
        AppRun.hubHasDevice(0, "Lamp", 0x23, true, false, 12);
        AppRun.waitUntil(() -> AppRun.app().getDb().getDeviceById(0) != null, 20);
        AppRun.app().getServer().controlDevice(0, WM100Config.PlcCmd.PLC_CMD_ON, 0, 0);
        AppRun.app().getServer().controlDevice(0, WM100Config.PlcCmd.PLC_CMD_OFF, 0, 0);
        // Waits until the hub's record for device 0 is zero at index 22 and its history holds two
        // entries, so both commands have landed before the screen opens.
        AppRun.waitUntil(() -> AppRun.hub.record(0, 0)[22] == 0 && AppRun.hub.historySize() == 2, 20);

        SetHistoryActivity history = Robolectric.buildActivity(SetHistoryActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.list_view);
        // The adapter fills asynchronously, so its count is polled. Row 0 is then the later OFF
        // and row 1 the earlier ON.
        AppRun.waitUntil(() -> list.getAdapter().getCount() == 2, 30);
        assertEquals("Signal C4 OFF sent", info(list, 0));
        assertEquals("Signal C4 ON sent", info(list, 1));

        AppRun.click(history.findViewById(R.id.text_view_clear_history));
        AppRun.waitUntil(() -> AppRun.hub.historySize() == 0, 20);
    }
}
