/*
 * Copies one app's installed APK into an "Apk Share" folder on external storage, naming the file
 * after the app label. The copy runs in doInBackground, and onPostExecute then hands outputPath to
 * the listener on the main thread.
 */
package com.teltevo.apkshare.task;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.teltevo.apkshare.model.Apk;
import com.teltevo.apkshare.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Save apk to local storage as file name
 */
public class SaveApkTask extends AsyncTask<Void, Void, Void> {


    private final String TAG = getClass().getSimpleName();
    private Apk mApk;
    private OnSaveApkListener mListener;
    private PackageManager pm;
    private String outputPath;

    public SaveApkTask(Context context, Apk apk, OnSaveApkListener listener) {
        mApk = apk;
        mListener = listener;
        pm = context.getPackageManager();
    }

    @Override
    protected Void doInBackground(Void... params) {
        File sourceLocation = new File(mApk.getApkDir());
        LogUtil.d(TAG, " " + sourceLocation.getAbsolutePath());
        try {
            String fileName = mApk.getAppName();
            Log.d("file_name--", " " + fileName);
            File dir = new File(Environment.getExternalStorageDirectory().toString() + "/Apk Share");
            // The boolean result is ignored; a folder that cannot be made shows up as an
            // IOException from the next steps.
            dir.mkdirs();
            // For a label Maps the target is <external storage>/Apk Share/Maps.apk. Apps that
            // share a label map to the same file, and a later save overwrites the earlier one
            // because FileOutputStream truncates.
            File apk = new File(dir.getPath() + "/" + fileName + ".apk");
            apk.createNewFile();

            // Both streams are closed even when the copy throws.
            try (InputStream is = new FileInputStream(sourceLocation);
                 OutputStream os = new FileOutputStream(apk)) {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of file, which ends the loop; a 2500-byte APK is written
                // as 1024, 1024 and 452 bytes.
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
            }
            // Set only once the copy has worked, so a failed save reaches the listener as null.
            outputPath = apk.getAbsolutePath();
            LogUtil.d(TAG, "File copied.");
        } catch (FileNotFoundException e) {
            // FileNotFoundException must be caught before IOException because it is a subclass;
            // both handlers only log.
            LogUtil.d(TAG, e.getMessage() + " in the specified directory.");
        } catch (IOException e) {
            LogUtil.d(TAG, e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        LogUtil.d(TAG, "onPostExecute");
        // outputPath is null if the save failed.
        mListener.OnSaveApkSuccess(outputPath);
    }

    public interface OnSaveApkListener {
        void OnSaveApkSuccess(String apkPath);
    }
}
