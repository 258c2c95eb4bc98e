/*
 * Downloads one file with HTTP GET into a WM100 folder under the public Downloads directory and
 * reports the result to a Handler as an OADService.OADState ordinal. The constructor only stores
 * the context, handler and the two names, and run does all the work on whatever thread runs it. On
 * success the message carries the saved file's absolute path under the key "FileName"; every other
 * outcome sends an empty message with a failure or exception state.
 */
package com.caldenia.wm100.download;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class FileDownload implements Runnable {

    Context context;
    Handler handler;
    String localFile;
    /**
     * remoteFile is a full URL passed to new URL, while localFile is a bare name resolved against
     * rootPath.
     */
    String remoteFile;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * Computed when the object is built, so every download by this instance lands in the same
     * folder, which run creates with mkdirs when it is absent.
     */
    private String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()+"/WM100";

    public FileDownload(Context context,Handler handler,String remoteFile,String localFile) {
        this.context = context;
        this.handler = handler;
        this.localFile = localFile;
        this.remoteFile = remoteFile;
    }

    @Override
    public void run() {
        int permission;
        // A null or empty name on either side stops before any file or network work and is
        // reported as FILE_ADDRESS_EXCEPTION.
        if( (localFile == null) || (localFile.equals("")) ){
            handler.sendEmptyMessage(OADService.OADState.FILE_ADDRESS_EXCEPTION.ordinal());
            return;
        }
        if( (remoteFile == null) || (remoteFile.equals("")) ){
            handler.sendEmptyMessage(OADService.OADState.FILE_ADDRESS_EXCEPTION.ordinal());
            return;
        }
        //Check permission for writing files
        permission = ActivityCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(permission != PackageManager.PERMISSION_GRANTED){
            //If there is no permission, ask the user to grant it.
            ActivityCompat.requestPermissions((Activity) context,PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
        }

        File fileLocation = new File(rootPath);
        if(!fileLocation.exists()){
            fileLocation.mkdirs();
        }

        URL url = null;
        try {
            url = new URL(remoteFile);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // An expired 5000 ms wait surfaces as an IOException, so it is reported as
            // FILE_DOWNLOAD_EXCEPTION, not FILE_DOWNLOAD_TIME_OUT.
            urlConnection.setReadTimeout(5000);
            urlConnection.setConnectTimeout(5000);
            urlConnection.setRequestProperty("Charset", "UTF-8");
            urlConnection.setRequestMethod("GET");
            int responseCode = urlConnection.getResponseCode();
            // Any status other than 200 ends as FILE_DOWNLOAD_FAILED without creating a file.
            if (responseCode == HttpURLConnection.HTTP_OK) {

                InputStream is = urlConnection.getInputStream();
                //creating new input Stream
                if (is != null) {
                    // creating file
                    File fileName = new File(rootPath, localFile);
                    // An existing file with the same name is overwritten, so a repeat download
                    // replaces the old copy.
                    FileOutputStream fos= new FileOutputStream(fileName);
                    // file output stream
                    byte[] buffer = new byte[1024];
                    int ch = 0;
                    //creating byte array
                    while ((ch = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, ch);
                    }

                    //closing streams
                    if(fos != null){
                        fos.flush();
                        fos.close();
                    }
                    if(is != null) {
                        is.close();
                    }
                    // The receiver gets the path rather than the data and must read the file
                    // itself.
                    Message msg = new Message();
                    msg.what = OADService.OADState.FILE_DOWNLOAD_SUCCEED.ordinal();
                    Bundle bundle = new Bundle();
                    bundle.putString("FileName",fileName.getAbsolutePath());
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }else{
                    handler.sendEmptyMessage(OADService.OADState.FILE_DOWNLOAD_FAILED.ordinal());
                }
            }else{
                handler.sendEmptyMessage(OADService.OADState.FILE_DOWNLOAD_FAILED.ordinal());
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(OADService.OADState.FILE_DOWNLOAD_EXCEPTION.ordinal());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(OADService.OADState.FILE_DOWNLOAD_EXCEPTION.ordinal());
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(OADService.OADState.FILE_DOWNLOAD_EXCEPTION.ordinal());
        }
    }
}
