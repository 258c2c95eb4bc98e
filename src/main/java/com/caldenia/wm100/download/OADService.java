/*
 * Runs a firmware update of a WM100 device as a state machine in oadFsm, leaving device traffic to
 * a subclass through sendMessage and the abstract callbacks. checkVersion asks the device for its
 * version and waits for checkedLocalVersion; the Handler then downloads a JSON version file,
 * compares versions and calls versionChecked. downloadFirmware fetches the image, which
 * parseFirmware slices into numbered packets before firmwareDownloaded; sendFirmwareData then
 * streams them, each waiting for sendNextFirmware. Background threads report back only by posting
 * OADState ordinals to the Handler, and one semaphore carries every device reply.
 */
package com.caldenia.wm100.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.caldenia.wm100.app.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OADService {
    private final String TAG = "OADService";

    /**
     * Bare local names for the two downloads; FileDownload places both files in its own WM100
     * folder.
     */
    private String WM100_VERSION = "WM100.txt";
    private String WM100_REMOTE_URL = "https://www.vendor.example/x10/firmware/wm100/WM100.txt";
    private String WM100_FIRMWARE = "WM100.bin";

    /**
     * Each wait for a device reply lasts 10000 ms and three timeouts end a step, so a silent
     * device stops the step after about 30 s.
     */
    private final static int MAX_WAIT_TIME = 10000;
    private final static int MAX_RETRY_CNT = 3;
    private boolean sendThreadFlag = true;

    private Context context;
    private Handler handler;

    private VersionInfo versionInfo;
    private Integer firmwareIndex;
    // firmwareIndex is replaced on each increment, so it cannot be its own lock
    private final Object firmwareLock = new Object();
    /**
     * Maps packet number to bytes: key 0 is the size header and later keys are data packets, built
     * by parseFirmware and read by FirmwareProcess.
     */
    Map<Integer,byte[]> firmwareMap = new HashMap<>();
    /**
     * Starts with zero permits, so tryAcquire succeeds only after a reply method has called
     * release; the version check and the firmware transfer share it.
     */
    private Semaphore receiveSemaphore;
    private OadFsm oadFsm;
    private App app;

    public OADService(Context context){
        this.context = context;
        app = (App)context.getApplicationContext();
        // the version file's address is a setting (pref "FirmwareUrl"); the vendor's is the default
        WM100_REMOTE_URL = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("FirmwareUrl", WM100_REMOTE_URL);
        oadFsm = OadFsm.Null;
        // The no-argument Handler binds to the Looper of the thread running this constructor, so
        // every branch below runs there whichever thread posted; msg.what must be an OADState
        // ordinal.
        handler = new Handler() {
            public void handleMessage(Message msg) {   // handle message
                super.handleMessage(msg);

                Log.d(TAG,"msg.what="+OADState.values()[msg.what]);
                switch (OADState.values()[msg.what]){

                    case FILE_DOWNLOAD_SUCCEED: {
                        String filename = msg.getData().getString("FileName");
                        // The same success state serves both downloads, and oadFsm tells whether
                        // the file is the version file or the firmware image.
                        if(oadFsm == OadFsm.CheckVersion){
                            versionInfo = parseVersionFile(filename);
                            if(versionInfo == null){
                                oadFinished(OADState.OAD_FAILED);
                            }else{
                                //Notify version check result, unless the comparison already reported an error
                                boolean newable = compareVersion(versionInfo.oadVersion);
                                // compareVersion sets oadFsm back to Null when it reports
                                // OAD_PARAMS_ERROR, which is what this second test detects.
                                if(oadFsm == OadFsm.CheckVersion){
                                    versionChecked(versionInfo.oadVersion,newable);
                                }
                            }
                        }else if(oadFsm == OadFsm.DownloadFirmware){
                            firmwareMap   = parseFirmware(filename);
                            if(firmwareMap == null || (firmwareMap!=null && firmwareMap.size() == 0)){
                                oadFinished(OADState.OAD_FAILED);
                            }else {
                                firmwareDownloaded();
                            }
                        }
                        break;
                    }
                    // Reached only after the device answered CMD_GET_VERSION; the remote version
                    // file is fetched next.
                    case OAD_GET_LOCAL_VERSION_SUCCEED:
                        FileDownload downloadTask = new FileDownload(context,handler,WM100_REMOTE_URL,WM100_VERSION);
                        new Thread(downloadTask).start();
                        break;
                    // All other states, such as download failures, version timeouts and the
                    // transfer result, go straight to oadFinished.
                    default:
                        oadFinished(OADState.values()[msg.what]);
                        break;
                }
            }
        };

        receiveSemaphore = new Semaphore(0,true);
    }

    public void checkVersion(){
        // A check starts only from Null; otherwise OAD_FSM_ERROR is reported and nothing is sent
        // to the device.
        if(oadFsm == OadFsm.Null){
            oadFsm = OadFsm.CheckVersion;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean checkFlag = false;
                    int timeout = 0;
                    // an interrupted wait is retried without counting as a timeout
                    while (timeout < MAX_RETRY_CNT) {
                        try {
                            // The request is sent again before each wait, so a device that never
                            // answers gets three requests and the thread ends with
                            // OAD_GET_LOCAL_VERSION_TIMEOUT.
                            sendMessage(OADCmd.CMD_GET_VERSION,(short)0,null);
                            if (!receiveSemaphore.tryAcquire(MAX_WAIT_TIME,TimeUnit.MILLISECONDS)) {
                                timeout++;
                            } else {
                                checkFlag = true;
                                break;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (checkFlag) {
                        handler.sendEmptyMessage(OADState.OAD_GET_LOCAL_VERSION_SUCCEED.ordinal());
                    } else {
                        handler.sendEmptyMessage(OADState.OAD_GET_LOCAL_VERSION_TIMEOUT.ordinal());
                    }
                }
            }).start();
        }else{
            oadFinished(OADState.OAD_FSM_ERROR);
        }

    }

    public void checkedLocalVersion(String version){
        // Only a version matching the pattern, such as V1.2.03, is stored and releases the waiting
        // check thread; any other string is ignored and the thread keeps waiting until its
        // timeout.
        if(version.matches("V[0-9]{1}.[0-9]{1}.[0-9]{2}")){
            SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("FirmwareVersion", version);
            editor.commit();
            receiveSemaphore.release();
        }
    }

    public void downloadFirmware(){
        // Acts only straight after a version check; from any other state the call does nothing.
        if(oadFsm == OadFsm.CheckVersion) {
            oadFsm = OadFsm.DownloadFirmware;
            if (versionInfo != null) {
                if (versionInfo.firmwareUrl == null || ("").equals(versionInfo.firmwareUrl)) {
                    oadFinished(OADState.OAD_PARAMS_ERROR);
                }else{
                    FileDownload downloadTask = new FileDownload(context,handler,versionInfo.firmwareUrl,WM100_FIRMWARE);
                    new Thread(downloadTask).start();
                }
            }else{
                oadFinished(OADState.OAD_FSM_ERROR);
            }
        }
    }

    public void syncTime(){
        sendMessage(OADCmd.CMD_SYNC_TIME,(short)0,null);
    }

    public void sendFirmwareData(){
        new Thread(new FirmwareProcess()).start();
    }

    public void sendNextFirmware(int num){
        synchronized (firmwareLock) {
            // before the transfer starts there is no index, and an acknowledgement is ignored
            if(firmwareIndex != null && num == firmwareIndex) {
                firmwareIndex++;
                receiveSemaphore.release();
            }
        }
    }

    public int getSendProcess(){
        // Percentage of map entries acknowledged, counting the size header: index 5 of a 20-entry
        // map gives 5*100/20 = 25.
        return firmwareIndex == null ? 0 : firmwareIndex*100/firmwareMap.size();
    }

    public String getRemoteVersion(){
        String version = "";
        if(versionInfo != null){
            if(versionInfo.oadVersion != null && !"".equals(versionInfo.oadVersion)){
                version = versionInfo.oadVersion;
            }
        }
        return version;
    }

    public String getLocalVersion(){
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // V0.0.01 is assumed until the device has reported a version through checkedLocalVersion.
        return sp.getString("FirmwareVersion", "V0.0.01");
    }

    /**
     * Reads the whole file as one JSON object and copies its fields into a new VersionInfo; an
     * empty file or text that is not a JSON object gives null.
     */
    private VersionInfo parseVersionFile(String filename){
        VersionInfo versionInfo = null;
        try {
            File file = new File(filename);
            if(file == null || (file!= null && file.length() <=0 )){
                return null;
            }
            //创建输入流对象
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            //创建字节输出流对象
            int size = fis.available();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //定义存储空间
            byte[] buffer = new byte[size];
            //开始读文件
            fis.read(buffer, 0, buffer.length);
            //将byte数组转换成指定格式的字符串
            baos.write(buffer, 0, buffer.length);
            JSONObject jsonObject = new JSONObject(baos.toString());
            if(jsonObject != null){
                versionInfo       = new VersionInfo();
                versionInfo.oadVersion    = jsonObject.getString("oadVersion");
                versionInfo.firmwareUrl   = jsonObject.getString("oadUrl");
                versionInfo.versionCode   = jsonObject.getInt("VersionCode");
                versionInfo.apkUrl        = jsonObject.getString("DownloadApkUrl");
                versionInfo.appSize       = jsonObject.getLong("ApkSize");
            }
            if (fis != null) {
                fis.close();
            }
            if (baos != null) {
                baos.flush();
                baos.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return versionInfo;
    }

    /**
     * Key 0 holds the file length as two bytes, low byte first, and each later entry is a 2-byte
     * big-endian file offset followed by up to 240 bytes. For a 500-byte file key 0 is {0xF4,
     * 0x01}, offsets 0 and 240 carry 240 bytes each and offset 480 carries the last 20, giving
     * four entries.
     */
    private HashMap<Integer,byte[]> parseFirmware(String filename){
        HashMap<Integer,byte[]> firmwareMap = null;
        File file = new File(filename);
        int  maxLength = (int)file.length();
        int index = 0;
        int transferLength = 240;
        int sendLength = transferLength;
        boolean readFileFlag = true;

        try {
            firmwareMap = new HashMap<>();
            byte[] size = new byte[2];
            size[0] = (byte)(maxLength&0xFF);
            size[1] = (byte)(maxLength>>8&0xFF);
            firmwareMap.put(firmwareMap.size(),size);
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r"); // read only
            while(readFileFlag){
                randomAccessFile.seek(index);
                // The final chunk shrinks to what is left and ends the loop; for a 480-byte file
                // the chunk at index 240 already fails this test and is the last.
                if(index+transferLength < maxLength){
                    sendLength = transferLength;
                }else{
                    sendLength = maxLength-index;
                    transferLength = sendLength;
                    readFileFlag = false;
                }
                byte[] readData = new byte[transferLength];
                randomAccessFile.read(readData,0,sendLength);

                byte[] sendData = new byte[transferLength+2];
                sendData[0] = (byte)(index>>8&0xFF);
                sendData[1] = (byte)(index&0xFF);

                for(int i=0;i<readData.length;i++){
                    sendData[i+2] = readData[i];
                }
                firmwareMap.put(firmwareMap.size(),sendData);
                index += transferLength;
            }
            randomAccessFile.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  firmwareMap;
    }

    /**
     * Drops the V and separators and compares the four digits as one number: V1.2.03 becomes 1203,
     * so against a stored V1.2.10 (1210) the result is false. A malformed remote or stored version
     * resets oadFsm to Null, reports OAD_PARAMS_ERROR and returns false.
     */
    private boolean compareVersion(String version){
        int remoteVersion;
        int localVersion;

        String localVersionString = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("FirmwareVersion", "V0.0.01");
        if(version.matches("V[0-9]{1}.[0-9]{1}.[0-9]{2}")){
                version =  version.substring(1, 2) + version.substring(3, 4) + version.substring(5, 7);
        }else{
            oadFsm = OadFsm.Null;
            oadFinished(OADState.OAD_PARAMS_ERROR);
            return false;
        }
        if(localVersionString.matches("V[0-9]{1}.[0-9]{1}.[0-9]{2}")){
            localVersionString =  localVersionString.substring(1, 2) + localVersionString.substring(3, 4) + localVersionString.substring(5, 7);
        }else{
            oadFsm = OadFsm.Null;
            oadFinished(OADState.OAD_PARAMS_ERROR);
            return false;
        }

        remoteVersion = Integer.parseInt(version, 10);
        localVersion = Integer.parseInt(localVersionString, 10);
        if(remoteVersion <= localVersion){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Sends packets in key order, key 0 as CMD_SEND_FIRMWARE_SIZE and the rest as
     * CMD_SEND_FIRMWARE_DATA with the key as the short value, waiting after each for
     * sendNextFirmware to advance firmwareIndex.
     */
    private class FirmwareProcess implements Runnable {
        @Override
        public void run() {
            firmwareIndex = 0;
            int maxFirmwareIndex = firmwareMap.size();
            int failedCount = 0;

            // A timeout leaves the index unchanged so the same packet is sent again; a reply
            // resets failedCount, so only three timeouts in a row stop the loop.
            while (sendThreadFlag && failedCount < MAX_RETRY_CNT && firmwareIndex < maxFirmwareIndex) {
                try {
                    synchronized (firmwareLock) {
                        if(firmwareIndex == 0){
                            sendMessage(OADCmd.CMD_SEND_FIRMWARE_SIZE,firmwareIndex.shortValue(),firmwareMap.get(firmwareIndex));
                        }else{
                            sendMessage(OADCmd.CMD_SEND_FIRMWARE_DATA,firmwareIndex.shortValue(),firmwareMap.get(firmwareIndex));
                        }
                    }
                    if (!receiveSemaphore.tryAcquire(MAX_WAIT_TIME,TimeUnit.MILLISECONDS)) {
                        failedCount++;
                    } else {
                       failedCount = 0;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // No packet acknowledged gives OAD_FAILED, a partial transfer OAD_TIMEOUT and every
            // packet OAD_SUCCEED; the Handler's default branch passes it to oadFinished.
            OADState state = OADState.OAD_FAILED;
            if( firmwareIndex == 0){
                state = OADState.OAD_FAILED;
            }else if( firmwareIndex > 0 && firmwareIndex < maxFirmwareIndex){
                state = OADState.OAD_TIMEOUT;
            }else if( firmwareIndex >= maxFirmwareIndex){
                state = OADState.OAD_SUCCEED;
            }
            handler.sendEmptyMessage(state.ordinal());
        }
    }

    /**
     * Implemented by the subclass to put a command on the device link; the calls shown pass a null
     * payload for the version and time commands.
     */
    abstract public void sendMessage(OADCmd cmd, short data, byte[] payload);
    abstract public void oadFinished(OADState result);
    abstract public void firmwareDownloaded();
    abstract public void versionChecked(String version,boolean newable);

    /**
     * Constants travel as Message.what ordinals and are turned back with values()[what] in the
     * Handler.
     */
    public enum OADState {
        FILE_DOWNLOAD_SUCCEED,
        FILE_DOWNLOAD_FAILED,
        FILE_DOWNLOAD_TIME_OUT,
        FILE_DOWNLOAD_EXCEPTION,
        FILE_DOWNLOAD_NO_PERMISSION,

        FILE_ADDRESS_EXCEPTION,
        OAD_SUCCEED,
        OAD_FAILED,
        OAD_TIMEOUT,
        OAD_PARAMS_ERROR,
        OAD_FSM_ERROR,
        OAD_GET_LOCAL_VERSION_TIMEOUT,
        OAD_GET_LOCAL_VERSION_SUCCEED,
    }

    public enum OADCmd {
        CMD_GET_VERSION,
        CMD_SEND_FIRMWARE_SIZE,
        CMD_SEND_FIRMWARE_DATA,
        CMD_SYNC_TIME,
    }

    public enum OadFsm{
        Null,
        CheckVersion,
        DownloadFirmware,
        sendFirmwareData,
    }

    private class VersionInfo {
       String oadVersion;
       String firmwareUrl;
       int versionCode;
       String apkUrl;
       long appSize;
       String apkName;
    }
}
