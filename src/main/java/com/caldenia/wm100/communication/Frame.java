/*
 * Builds, encodes and parses the byte frames exchanged with the MCU, and lets a frame be passed
 * through an Android Parcel. A frame is created from a type, two command bytes and an optional
 * payload; the constructors store the payload length and compute the CRC, and getData later lays
 * out header, fields, CRC and tail from that stored state. parseData works the other way: it scans
 * a received buffer, checks tail, CRC and type, and appends each valid frame to a list. The static
 * constants fix the byte layout that both directions share.
 */
package com.caldenia.wm100.communication;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Frame PC端与mcu的交流数据帧
 */

public class Frame implements Parcelable
{
    /*************************帧字段长度************************/
    /*********************帧格式相关*********************/
    public static byte FRAME_HDR_H = 0x23;    //帧头 高字节
    /**
     * The header low byte is the complement of the high byte: 255 − 0x23 = 0xDC. These fields are
     * static but not final, so each derived value reads the fields above it during class
     * initialisation and must stay below them.
     */
    public static byte FRAME_HDR_L = (byte) (255 - Frame.FRAME_HDR_H);  //帧头 低字节
    public static byte FRAME_RAIL = 0x5E;    //帧尾
    public static byte FRAME_MIN_LENGTH = 20;  //帧最小长度
    public static byte FRAME_MAX_LENGTH = (byte) 0xFA;  //帧最大长度
    public static byte FRAME_FRONT_LEN = 8;  //帧前面字节的长度 包括 帧头 类型 序列号 数据长度 命令0 命令1
    public static byte FRAME_ADDR_LEN = 0;  //帧mac地址长度  暂时没有 地址
    /**
     * 3 = 2 CRC bytes + 1 tail byte, so FRAME_FIXED_LEN becomes 8 + 3 = 11, the size of a frame
     * with an empty payload.
     */
    public static byte FRAME_RAIL_LEN = (byte) (Frame.FRAME_ADDR_LEN + 3);  //帧尾校验及帧尾  2字节校验  1字节帧尾
    public static byte FRAME_FIXED_LEN = (byte) (Frame.FRAME_FRONT_LEN + Frame.FRAME_RAIL_LEN);  //帧固定部分长度
    /**
     * The 5 bytes outside the CRC span are the two header bytes, the two CRC bytes and the tail,
     * so the CRC covers dataLength + 6 bytes starting at the type byte.
     */
    public static byte FRAME_NO_CRC_LEN = 5;  //除了CRC检验其它固定部分的长度

    /********************帧各字段相对帧头的字节偏移***********************/
    public static byte FRAME_HDR_H_IDX = 0;  //帧头高字节
    public static byte FRAME_HDR_L_IDX = (byte) (Frame.FRAME_HDR_H_IDX + 1);  //帧头低字节
    public static byte FRAME_TYPE_IDX  = (byte) (Frame.FRAME_HDR_L_IDX + 1);  //类型索引
    public static byte FRAME_SEQUENCE_IDX = (byte) (Frame.FRAME_TYPE_IDX + 1);  //序列号索引
    /**
     * The sequence number takes two bytes (offsets 3 and 4, high byte first), hence +2. The
     * resulting offsets are header 0–1, type 2, sequence 3–4, count 5, cmd0 6, cmd1 7, and payload
     * from 8.
     */
    public static byte FRAME_CNT_IDX   = (byte) (Frame.FRAME_SEQUENCE_IDX + 2);      //数据长度索引
    public static byte FRAME_CMD0_IDX  = (byte) (Frame.FRAME_CNT_IDX + 1);    //命令0索引
    public static byte FRAME_CMD1_IDX  = (byte) (Frame.FRAME_CMD0_IDX + 1);    //命令1索引
    public static byte FRAME_DATA_IDX  = (byte) (Frame.FRAME_CMD1_IDX + 1);    //数据索引

    /**
     * Holds the command byte values: a cmd0 group in the 0x80–0x86 range, plus cmd1 groups for run
     * mode, programming mode and public info. Values repeat across groups (0x01 is CMD1_SET_TIME,
     * PUBLIC_INFO_HARD_VERSION and DEVICE_ID), so a byte cannot be mapped back to one constant by
     * its value alone.
     */
    public static class CmdSet
    {
        /**
         * 运行模式帧命令
         */
        public static final byte CMD0_SET_PUBLIC_INFO = (byte) 0x81;     //设置1:系统公共信息帧
        public static final byte CMD0_SYSTEM_RESET    = (byte) 0x82;     //设置2：系统复位命令帧 参数
        public static final byte CMD0_LED_BLINK       = (byte) 0x83;     //设置3：LED闪烁功能命令帧 参数
        public static final byte CMD0_AUTO_TEST       = (byte) 0x84;     //设置4：硬件自动测试功能命令帧
        public static final byte WIFI_CMD0_PROGRAM  = (byte) 0x85;       //设置5：WIFI间断编程帧间传输状态命令帧
        public static final byte WIFI_CMD0_PROGRAM_DATA  = (byte) 0x86;  //设置6：WIFI程序数据传输命令帧
        public static final byte WIFI_CMD0_GET_PUBLIC_INFO  = (byte) 0x80;  //获取WIFI公共信息命令帧


        /**
         * 运行模式命令帧命令
         */
        public static final byte CMD1_BATCH_OPERATE_ROOM        = 0x11;    //批量执行房间命令帧
        public static final byte CMD1_RUN_SCENE                 = 0x0b;    //执行场景命令帧 参数：场景集合的索引
        public static final byte CMD1_OFF_SCENE                 = 0x0c;    //全部关闭场景命令帧 参数：无
        public static final byte CMD1_CONTROL_DEVICE            = 0x06;    //设备控制命令帧
        public static final byte CMD1_DEL_DAWN_DUSK_TIMER       = 0x21;    //删除黎明黑夜定时帧
        public static final byte CMD1_ADD_DAWN_DUSK_TIMER       = 0x20;    //添加黎明黑夜定时帧
        public static final byte CMD1_UP_SCENE_STATE            = 0x18;    //上传场景信息状态帧 参数：无
        public static final byte CMD1_UP_CLEAR_HISTORY          = 0x19;    //上传清除告警信息帧 参数：无
        public static final byte CMD1_UP_SYNC_STATE             = 0x17;    //同步状态查询命令帧
        public static final byte CMD1_GET_SYNC_DATA             = 0x16;    //获取同步数据命令帧


        /**
         * 编程模式命令帧命令
         */
        public static final byte CMD1_GET_TIME        = 0x02;    //获取时间命令帧
        public static final byte CMD1_SET_TIME        = 0x01;    //设置时间命令帧
        public static final byte CMD1_NEW_ID          = 0x03;    //新增ID帧
        public static final byte CMD1_ADD_DEVICE      = 0x04;    //新增设备帧
        public static final byte CMD1_DELETE_DEVICE   = 0x05;    //删除设备帧
        public static final byte CMD1_ADD_TIMER       = 0x07;    //添加定时命令帧
        public static final byte CMD1_DELETE_TIMER    = 0x08;    //删除定时命令帧
        public static final byte CMD1_ADD_SCENE       = 0x09;    //新增场景组帧
        public static final byte CMD1_DELETE_SCENE    = 0x0a;    //删除场景组帧
        public static final byte CMD1_ADD_SCENE_ACTION    = 0x0d;    //添加场景动作帧
        public static final byte CMD1_DELETE_SCENE_ACTION = 0x0e;    //删除场景动作帧
        public static final byte CMD1_ADD_ROOM        = 0x0f;    //添加房间命令帧
        public static final byte CMD1_DELETE_ROOM     = 0x10;    //删除房间命令帧
        public static final byte CMD1_ADD_ROOM_DEVICE    = 0x12;    //添加房间设备命令帧
        public static final byte CMD1_DELETE_ROOM_DEVICE = 0x13;    //删除房间设备命令帧
        public static final byte CMD1_GET_ALL_ID         = 0x15;    //获取所有网络设备ID命令帧
        public static final byte CMD1_FORMAT_DATA        = 0x14;    //移动端恢复出厂设置命令帧


        //系统配置帧
        public static final byte PUBLIC_INFO_SOFT_VERSION     = 0x00;    //系统软件版本号帧
        public static final byte PUBLIC_INFO_HARD_VERSION     = 0x01;    //系统硬件版
        public static final byte PUBLIC_INFO_COMPILE_DATE     = 0x02;    //软件编译日期
        public static final byte PUBLIC_INFO_PRODUCT_DATE     = 0x03;    //软件发布日期
        public static final byte PUBLIC_INFO_PROTOCOL_VERSION = 0x04;    //支持的协议版本
        public static final byte PUBLIC_INFO_RSSI_VALUE       = 0x05;    //WIFI信号质量(RSSI)
        public static final byte PUBLIC_INFO_IEEE             = 0x06;    //设备IEEE地址
        public static final byte DEVICE_ID = 0x01;    //硬件设备ID
    }

    /**
     * Only writeToParcel and the Parcel constructor use this; getData emits the static header
     * constants instead.
     */
    private byte[]  header = {FRAME_HDR_H, FRAME_HDR_L};
    private short sequenceNum = 0;
    private byte frameRail = FRAME_RAIL;

    /**
     * 帧类型
     */
    public enum FrameType
    {
        /**
         * The ordinal is the wire and Parcel encoding, running from TYPE_DATA at 0 to
         * TYPE_BROADCAST at 4. Reordering or inserting constants changes the bytes sent and how
         * received frames are typed, and parseData rejects any type byte outside 0–4.
         */
        TYPE_DATA,       //数据帧
        TYPE_CMD,        //命令帧
        TYPE_ACK,        //接收确认帧
        TYPE_RESPOND,    //响应帧
        TYPE_BROADCAST,  //广播
    }


    private FrameType type;   //帧类型
    private byte cmd0;        //命令帧命令0
    private byte cmd1;        //命令帧命令1
    /**
     * Held rather than recomputed. It is set by the constructors or calcCrcValue and emitted as it
     * stands by getData, so it no longer matches if payload or length change, until calcCrcValue
     * runs again.
     */
    private short crcValue;

    /**
     * Number of payload bytes copied into a frame. The constructors and setPayload keep it equal
     * to payload.length, with a null or empty payload giving 0. It must not exceed the payload
     * length, or calcCrcValue and getData index past the array.
     */
    private int dataLength;
    private byte payload[];//有效数据

    /**
     * Restores a frame exactly as writeToParcel stored it, including the stored CRC, which is not
     * recomputed here.
     */
    protected Frame(Parcel in) {
        header = in.createByteArray();
        // The reads must stay in the same order as writeToParcel.
        type = FrameType.values()[in.readInt()];
        dataLength = in.readInt();
        cmd0 = in.readByte();
        cmd1 = in.readByte();
        payload = in.createByteArray();
        frameRail = in.readByte();
        // sequenceNum and crcValue were widened to int by writeInt, and the casts back to short
        // restore the original 16 bits; for example, a CRC of (short)0xBEEF is written as −16657
        // and reads back unchanged.
        sequenceNum = (short) in.readInt();
        crcValue = (short) in.readInt();
    }

    /**
     * 构造函数  一般用于发送命令时使用
     */
    public Frame(FrameType type, byte cmd0, byte cmd1, byte[] payload)
    {
        // sequenceNum keeps its field default of 0 with this constructor; the other constructor
        // sets it.
        this.type = type;
        this.cmd0 = cmd0;
        this.cmd1 = cmd1;
        this.payload = payload;

        if((payload == null) || (payload.length == 0))
        {
            dataLength = 0;
        }
        else
        {
            dataLength = payload.length;
        }

        // Must run after dataLength is set, because calcCrcValue sizes its buffer and copies the
        // payload using it; calcCrcValue also stores the result in crcValue itself.
        crcValue = calcCrcValue();
    }

    /**
     * 构造函数 一般用于发送命令时使用
     */
    public Frame(FrameType type, byte cmd0, byte cmd1, byte[] payload, short sequenceNum)
    {
        // parseData uses this constructor to rebuild received frames with their own sequence
        // number, which lies inside the CRC span.
        this.type        = type;
        this.cmd0        = cmd0;
        this.cmd1        = cmd1;
        this.payload     = payload;
        this.sequenceNum     = sequenceNum;

        if((payload == null) || (payload.length == 0))
        {
            dataLength = 0;
        }
        else
        {
            dataLength = payload.length;
        }

        crcValue = calcCrcValue();
    }

    /**
     * Lets Android rebuild frames from a Parcel through the Parcel constructor.
     */
    public static final Creator<Frame> CREATOR = new Creator<Frame>() {
        @Override
        public Frame createFromParcel(Parcel in) {
            return new Frame(in);
        }

        @Override
        public Frame[] newArray(int size) {
            return new Frame[size];
        }
    };

    public int getDataLength(){ return this.dataLength; }

    /**
     * Changes only the count; the payload and CRC are untouched, so calcCrcValue must be called
     * before getData, and the value must stay within the payload length.
     */
    public void setDataLength(int dataLength){ this.dataLength = dataLength; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(this.header);
        // The enum is stored by ordinal, so the Parcel constructor's values() lookup depends on
        // both sides using the same FrameType order.
        dest.writeInt(this.type.ordinal());
        dest.writeInt(this.dataLength);
        dest.writeByte(this.cmd0);
        dest.writeByte(this.cmd1);
        dest.writeByteArray(this.payload);
        dest.writeByte(this.frameRail);
        dest.writeInt(this.sequenceNum);
        dest.writeInt(this.crcValue);
    }

    /**
     * 获取命令帧命令0
     */
    public byte getCmd0()
    {
        return this.cmd0;
    }

    /**
     * 获取命令帧命令1
     */
    public byte getCmd1()
    {
        return this.cmd1;
    }

    /**
     * 获取帧类型
     */
    public FrameType getType()
    {
        return this.type;
    }


    /**
     * 获取数据帧的序列号
     */
    public short getSequenceNum()
    {
        return this.sequenceNum;
    }

    /**
     * 获取帧有效数据
     */
    public byte[] getPayload()
    {
        return this.payload;
    }

    /**
     * 设置有效数据
     */
    public void setPayload(byte[] payload)
    {
        // The CRC is not updated here; call calcCrcValue before getData so that the emitted CRC
        // matches the new payload.
        this.payload = payload;
        if((payload == null) || (payload.length == 0)){
            dataLength = 0;
        }else {
            dataLength = payload.length;
        }
    }

    /**
     * 获取帧CRC校验值
     */
    public short getCrcValue()
    {
        return this.crcValue;
    }

    /**
     * 计算帧的CRC16校验值
     */
    public short calcCrcValue()
    {
        int i;
        // Uses the same layout as getData. The header bytes stay 0 but fall outside the CRC span,
        // and the CRC slots and tail are left empty because the CRC does not cover them.
        byte[] packet = new byte[dataLength + FRAME_FIXED_LEN];

        //数据帧填充
        packet[FRAME_TYPE_IDX] = (byte)type.ordinal();
        packet[FRAME_SEQUENCE_IDX] = (byte)((sequenceNum>>8)&0xff);
        packet[FRAME_SEQUENCE_IDX + 1] = (byte)(sequenceNum&0xff);
        // Only the low 8 bits of dataLength fit in the count byte, so the count can describe
        // payloads of at most 255 bytes.
        packet[FRAME_CNT_IDX]  = (byte)(dataLength);
        packet[FRAME_CMD0_IDX] = cmd0;
        packet[FRAME_CMD1_IDX] = cmd1;
        for(i = 0; i < dataLength; i++)
        {
            packet[FRAME_DATA_IDX + i] = payload[i];
        }

        // Copies offsets 2 up to dataLength + 8: type, sequence, count, cmd0, cmd1 and payload.
        // Example: a 2-byte payload gives a 13-byte packet and an 8-byte crcData taken from
        // offsets 2–9.
        byte[] crcData = Arrays.copyOfRange(packet,FRAME_TYPE_IDX,FRAME_TYPE_IDX+dataLength+FRAME_FIXED_LEN-FRAME_NO_CRC_LEN);
        // The value is stored in the field as well as returned, so calling this refreshes what
        // getData emits.
        crcValue = CRCTable.getCrcValue(crcData,crcData.length);
        Log.e("CRC","calcCrcValue: "+crcValue );
        return crcValue;
    }


    /**
     * 获取需要发送的帧数据
     */
    public byte[] getData()
    {
        int i;
        // Total size is dataLength + 11, so an empty payload yields 11 bytes and a 2-byte payload
        // 13.
        byte[] packet = new byte[dataLength + FRAME_FIXED_LEN];

        //帧头
        packet[FRAME_HDR_H_IDX] = FRAME_HDR_H;
        packet[FRAME_HDR_L_IDX] = FRAME_HDR_L;

        //数据帧填充
        packet[FRAME_TYPE_IDX] = (byte)type.ordinal();
        packet[FRAME_SEQUENCE_IDX] = (byte)((sequenceNum>>8)&0xff);
        packet[FRAME_SEQUENCE_IDX + 1] = (byte)(sequenceNum&0xff);
        packet[FRAME_CNT_IDX]  = (byte)(dataLength);
        packet[FRAME_CMD0_IDX] = cmd0;
        packet[FRAME_CMD1_IDX] = cmd1;
        for(i = 0; i < dataLength; i++)
        {
            packet[FRAME_DATA_IDX + i] = payload[i];
        }
        // The CRC goes low byte first, then the high byte, then the tail; with a 2-byte payload
        // the CRC low byte sits at 10, the high byte at 11 and the tail 0x5E at 12. The sequence
        // number, by contrast, is written high byte first.
        packet[dataLength + FRAME_FIXED_LEN - 3] = (byte)(crcValue & 0xFF);
        packet[dataLength + FRAME_FIXED_LEN - 2] = (byte)((crcValue >> 8) & 0xFF);
        packet[dataLength + FRAME_FIXED_LEN - 1] = frameRail;
        Log.e("CRC","getData: 低位"+(byte)(crcValue & 0xFF)+"高位"+(byte)((crcValue >> 8) & 0xFF) );
        return packet;
    }

    /**
     * 解析通信接口接收到的数据
     * @param pBuf 待解析的数据
     * @param list 解析出的帧
     * @return 索引
     */
    public static int parseData(byte[] pBuf, ArrayList<Frame> list)
    {
        // Returns how far the buffer was consumed: the start of an incomplete frame that needs
        // more bytes, pBuf.length once everything has been scanned, or 0 when an argument is null.
        // Bytes before the returned index were either parsed or skipped as noise, so a caller can
        // keep pBuf from that index and append new input.
        int i;
        byte[] payload;
        byte cmd0;
        byte cmd1;
        short dataLen;
        short crc;
        FrameType type;

        //参数检查
        if((list == null) || (pBuf == null))
        {
            return 0;
        }

        i = 0;
        // Each pass either consumes a whole valid frame or advances one byte, so a corrupt or
        // false header is skipped and the scan resyncs on the next 0x23.
        while(i < pBuf.length)
        {
            //判断帧头
            if(FRAME_HDR_H == pBuf[FRAME_HDR_H_IDX + i])
            {
                // When the header high byte is the last byte received, the scan stops and reports
                // its index so that later data can complete the frame.
                if((i + FRAME_HDR_L_IDX) >= pBuf.length)
                {
                    return i;
                }
                if(FRAME_HDR_L == pBuf[FRAME_HDR_L_IDX + i])
                {
                    if((i + FRAME_CNT_IDX) >= pBuf.length)
                    {
                        return i;
                    }
                    // The count byte is read unsigned (0–255), and with the fixed 11 bytes the
                    // frame ends at i + dataLen + 10.
                    dataLen = (short)(pBuf[FRAME_CNT_IDX + i] & 0xFF);
                    //帧最后一个字节为帧尾
                    if((i + dataLen + FRAME_FIXED_LEN - 1) >= pBuf.length)
                    {
                        return i;
                    }
                    if(FRAME_RAIL == pBuf[i + dataLen + FRAME_FIXED_LEN - 1])
                    {
                        // The CRC arrives low byte first at i + dataLen + 8. The high byte's sign
                        // extension is cut off by the & 0xffff and the short cast.
                        crc = (short)(((pBuf[i + dataLen + FRAME_FIXED_LEN - 2] << 8)
                                | (pBuf[i + dataLen + FRAME_FIXED_LEN - 3] &0xFF))&0xffff);
                        // Covers the same span as calcCrcValue: dataLen + 6 bytes starting at the
                        // type byte.
                        byte[] crcData = Arrays.copyOfRange(pBuf,FRAME_TYPE_IDX + i, FRAME_TYPE_IDX + i+dataLen+FRAME_FIXED_LEN-FRAME_NO_CRC_LEN);
                        // The byte is signed, so a type byte of 0x80 or above becomes negative and
                        // is rejected, along with values 5–0x7F.
                        int typeIdx = pBuf[FRAME_TYPE_IDX + i];
                        if((CRCTable.getCrcValue(crcData, crcData.length) ==  crc)
                                && (typeIdx >= 0) && (typeIdx < FrameType.values().length))
                        {
                            payload = Arrays.copyOfRange(pBuf,FRAME_DATA_IDX + i, FRAME_DATA_IDX + i+dataLen);
                            type = FrameType.values()[typeIdx];
                            cmd0 = pBuf[FRAME_CMD0_IDX + i];
                            cmd1 = pBuf[FRAME_CMD1_IDX + i];
                            // The sequence is decoded high byte first, matching how getData writes
                            // it.
                            short sequence = (short) ((pBuf[FRAME_SEQUENCE_IDX + i] & 0xFF) << 8 | (pBuf[FRAME_SEQUENCE_IDX + i + 1] & 0xFF));
                            //跳到帧尾，继续解析后续帧
                            i = i + dataLen + FRAME_FIXED_LEN - 1;
                            // The frame is rebuilt with the received sequence number (high byte
                            // first), so its CRC is the one that arrived.
                            list.add(new Frame(type, cmd0, cmd1, payload, sequence));
                        }
                    }
                }
            }
            // Moves past the tail of a parsed frame, or one byte past a rejected candidate; a
            // frame that fails the tail, CRC or type check is dropped without being reported.
            i++;
        }
        return i;
    }


    //打印调试
    public String printFrame(String tag){
        // Logs and returns the encoded frame as space-separated two-digit hex; for example, an
        // empty TYPE_CMD frame with cmd0 0x81, cmd1 0 and sequence 0 starts "23 DC 01 00 00 00 81
        // 00". It re-encodes through getData, so it shows the stored CRC.
        String printString = "";
        byte[] packet = getData();
        if(packet.length > 0){
            for (byte b:packet){
                printString += String.format("%02X ",b);
            }
            Log.d("Frame "+tag,printString);
        }else {
            Log.d("Frame "+tag,"Exception");
        }

        return printString;
    }
}
