/*
 * Copies each APK in the given list into the "Apk Share" folder on external storage, one after
 * another on the background thread. It then tells the listener once, on the main thread. Each copy
 * has its own try block, so a failure is logged and the loop moves on to the next app.
 */
package com.teltevo.apkshare.task;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;

import com.teltevo.apkshare.model.Apk;
import com.teltevo.apkshare.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Save apk to local storage as file name
 */
public class SaveBulkApkTask extends AsyncTask<Void, Void, Void> {


    private final String TAG = getClass().getSimpleName();
    private ArrayList<Apk> mApkList;
    private OnSaveApkListener mListener;
    private Context mContext;
    private PackageManager pm;

    public SaveBulkApkTask(Context context, ArrayList<Apk> apkList, OnSaveApkListener listener) {
        mApkList = apkList;
        mListener = listener;
        mContext = context;
        pm = mContext.getPackageManager();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // An empty list copies nothing but still reaches the listener.
        for (Apk apk : mApkList) {
            File sourceLocation = new File(apk.getApkDir());
            LogUtil.d(TAG, " " + sourceLocation.getAbsolutePath());
            try {
                String fileName = apk.getAppName();
                LogUtil.d(TAG, " " + fileName);
                File dir = new File(Environment.getExternalStorageDirectory().toString() + "/Apk Share");
                dir.mkdirs();
                // Named by app label; two entries with the same label write to one file, and the
                // last copy wins.
                File apkFile = new File(dir.getPath() + "/" + fileName + ".apk");
                apkFile.createNewFile();

                // Both streams are closed even when the copy throws.
                try (InputStream is = new FileInputStream(sourceLocation);
                     OutputStream os = new FileOutputStream(apkFile)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    // Stops when read returns -1 at end of file; each pass moves up to 1024 bytes.
                    while ((length = is.read(buffer)) > 0) {
                        os.write(buffer, 0, length);
                    }
                }
                LogUtil.d(TAG, "File copied.");
            } catch (FileNotFoundException e) {
                LogUtil.d(TAG, e.getMessage() + " in the specified directory.");
            } catch (IOException e) {
                LogUtil.d(TAG, e.getMessage());
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        LogUtil.d(TAG, "onPostExecute");
        // Called after the whole loop however many copies failed; no path or count is passed.
        mListener.OnSaveApkSuccess();
    }

    public interface OnSaveApkListener {
        void OnSaveApkSuccess();
    }
}
