/*
 * Checks how Frame encodes and parses data. It covers the CRC at a frame's end, that parseData
 * drops a frame whose CRC no longer matches while keeping an intact one before it, and that a
 * partial frame is left unconsumed. It also checks that a sequence number survives both parsing
 * and a Parcel round trip.
 */
package com.caldenia.wm100.communication;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    @Test
    public void aFrameIsParsedBackAndACorruptedOneSkipped() {
        byte[] data = new Frame(Frame.FrameType.TYPE_CMD, (byte) 1, (byte) 3, new byte[]{0, 0, 0}).getData();
        // CRC-16/MODBUS over type..payload, low byte first
        assertEquals((byte) 0x23, data[0]);
        assertEquals((byte) 0x5E, data[data.length - 1]);
        // 0x4B37 is the standard CRC-16/MODBUS check value of the ASCII digits 1 to 9, so this
        // pins the table itself.
        short crc = CRCTable.getCrcValue(new byte[]{'1', '2', '3', '4', '5', '6', '7', '8', '9'}, 9);
        assertEquals((short) 0x4B37, crc);

        // Two copies of the frame plus one spare byte. Flipping the ninth byte of the second copy
        // breaks its CRC, so only the first of the two is returned.
        byte[] two = new byte[data.length * 2 + 1];
        System.arraycopy(data, 0, two, 0, data.length);
        System.arraycopy(data, 0, two, data.length, data.length);
        two[data.length + 8] ^= 1; // a payload bit of the second frame
        ArrayList<Frame> frames = new ArrayList<>();
        Frame.parseData(two, frames);
        assertEquals(1, frames.size());
        assertEquals(Frame.FrameType.TYPE_CMD, frames.get(0).getType());
        assertArrayEquals(new byte[]{0, 0, 0}, frames.get(0).getPayload());

        // a frame split across two reads is kept until its end arrives
        frames.clear();
        int used = Frame.parseData(java.util.Arrays.copyOf(data, 6), frames);
        assertEquals(0, frames.size());
        // No bytes are reported as used, so a caller keeps all six for the next read.
        assertEquals(0, used);
    }

    @Test
    public void aFrameKeepsItsSequenceNumberWhenParsedAndParcelled() {
        // an OAD data packet, sequence 0x0102
        byte[] data = new Frame(Frame.FrameType.TYPE_DATA, (byte) 0x86, (byte) 1, new byte[]{0, 0, 9}, (short) 0x0102).getData();
        ArrayList<Frame> frames = new ArrayList<>();
        Frame.parseData(data, frames);
        assertEquals(0x0102, frames.get(0).getSequenceNum());
        assertArrayEquals(data, frames.get(0).getData());

        // as a broadcast intent carries it from the link to the screens
        Parcel parcel = Parcel.obtain();
        frames.get(0).writeToParcel(parcel, 0);
        // Reading must start again from position 0, because the write left the position at the
        // end.
        parcel.setDataPosition(0);
        assertArrayEquals(data, Frame.CREATOR.createFromParcel(parcel).getData());
    }
}
