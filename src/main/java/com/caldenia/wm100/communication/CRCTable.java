package com.caldenia.wm100.communication;

/**
 * Table-driven CRC16 of the hub frames: CRC-16/MODBUS (polynomial 0x8005 reflected = 0xA001,
 * initial value 0xFFFF, no final xor).
 */
public class CRCTable {

    private static final short[] TABLE = new short[256];

    static {
        for (int i = 0; i < 256; i++) {
            int crc = i;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
            TABLE[i] = (short) crc;
        }
    }

    /**
     * Covers data[0] to data[len-1]. len 0 returns 0xFFFF, which is -1 as a short. The check
     * string "123456789" gives 0x4B37.
     */
    public static short getCrcValue(byte[] data, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            // The & 0xFF drops the sign extension of a negative byte, and & 0xFFFF drops that of
            // the short table entry.
            crc = (crc >>> 8) ^ (TABLE[(crc ^ data[i]) & 0xFF] & 0xFFFF);
        }
        return (short) crc;
    }
}
