/*
 * Sends commands to the hub through the app's CommunicationDao and collects the hub's answers from
 * the app's frame broadcasts into a shared list. Each await polls that list for a frame with a
 * given type ordinal and command, and removes the one it takes. This way the add, list, read-back,
 * control and delete steps each consume their own answer in order.
 */
package standin;

import com.caldenia.wm100.AppRun;
import com.caldenia.wm100.app.WM100Config;
import com.caldenia.wm100.beans.DeviceBean;
import com.caldenia.wm100.communication.CommunicationDao;
import com.caldenia.wm100.communication.Frame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The hub stand-in driven through the app's own CommunicationDaoImpl over the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HubDeviceTest {

    /**
     * The broadcast receiver adds while await iterates and removes; a copy-on-write list allows
     * both without a ConcurrentModificationException.
     */
    private final List<Frame> frames = new CopyOnWriteArrayList<>();

    private Frame await(int type, int cmd1) throws InterruptedException {
        return await(type, cmd1, 0);
    }

    /** the next frame of that type and command with a payload of at least minLength */
    private Frame await(int type, int cmd1, int minLength) throws InterruptedException {
        Frame[] found = new Frame[1];
        AppRun.waitUntil(() -> {
            for (Frame f : frames) {
                // The top bit of cmd1 is masked off, so an answer of 0x83 matches command 0x03.
                if (f.getType().ordinal() == type && (f.getCmd1() & 0x7F) == cmd1 && f.getPayload().length >= minLength) {
                    found[0] = f;
                    // Taken out so a later await cannot match the same frame.
                    frames.remove(f);
                    return true;
                }
            }
            return false;
        }, 20);
        return found[0];
    }

    @Test
    public void addControlAndDeleteADevice() throws Exception {
        AppRun.registeredAndOnline();
        AppRun.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                frames.add(intent.getParcelableExtra("frame"));
            }
        }, new IntentFilter("action_wifi_frame_receive"), Context.RECEIVER_NOT_EXPORTED);
        CommunicationDao hub = AppRun.app().getServer();

        hub.getId(WM100Config.IDClass.ID_DEVICE, 0);
        Frame id = await(3, 0x03);
        assertArrayEquals(new byte[]{0, 0, 0}, id.getPayload());
        DeviceBean lamp = new DeviceBean();
        lamp.setId(0);
        lamp.setName("Lamp");
        lamp.setHouseUnitCode(0x23);
        lamp.setLight(true);
        lamp.setDim(true);
        lamp.setDimLevel(12);
        hub.addDevice(lamp);
        await(2, 0x04);
        hub.getAllId(WM100Config.IDClass.ID_DEVICE);
        assertArrayEquals(new byte[]{0, 0, 0}, await(3, 0x15).getPayload());
        hub.getSyncData(WM100Config.IDClass.ID_DEVICE, 0);
        byte[] record = await(3, 0x16).getPayload();
        // The record is 25 bytes for this device, with the name starting at index 3: the 'L' of
        // Lamp.
        assertEquals(25, record.length);
        assertEquals('L', record[3]);

        hub.controlDevice(0, WM100Config.PlcCmd.PLC_CMD_ON, 0, 7);
        // A minLength of 4 passes over shorter frames with the same command; the last byte is the
        // 7 given to controlDevice.
        assertArrayEquals(new byte[]{0, 0, 1, 7}, await(4, 0x17, 4).getPayload());

        hub.deleteDevice(0);
        await(2, 0x05);
        assertEquals(0, AppRun.hub.count(0));
    }
}
