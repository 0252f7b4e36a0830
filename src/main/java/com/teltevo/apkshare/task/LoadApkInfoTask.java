/*
 * Reads every installed application off the main thread and builds an Apk for each one. Back on
 * the main thread, it stores the list in the App object and then notifies
 * LoadApkSuccessObservable. Storing comes before notifying so that observers can read the finished
 * list.
 */
package com.teltevo.apkshare.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.teltevo.apkshare.App;
import com.teltevo.apkshare.model.Apk;
import com.teltevo.apkshare.observable.LoadApkSuccessObservable;
import com.teltevo.apkshare.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Load installed apps of device
 */
public class LoadApkInfoTask extends AsyncTask<Void, Void, Void> {


    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private ArrayList<Apk> mApkList;

    public LoadApkInfoTask(Context context) {
        mContext = context;
        mApkList = new ArrayList<Apk>();
    }

    @Override
    protected Void doInBackground(Void... params) {
        final PackageManager pm = mContext.getPackageManager();
        // GET_META_DATA asks the package manager to include each app's meta-data bundle.
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            LogUtil.d(TAG, "Installed package :" + packageInfo.packageName);
            // The label may be styled text, so it is read as a plain string.
            String appName = pm.getApplicationLabel(packageInfo).toString();
            // Byte length of the installed APK file; File.length gives 0 if the path cannot be
            // read.
            long size = new File(packageInfo.publicSourceDir).length();
            // No icon is set here, so getIcon stays null for these entries.
            mApkList.add(new Apk().setAppName(appName).setPackageName(packageInfo.packageName).setSize(size).setApkDir(packageInfo.publicSourceDir));
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        LogUtil.d(TAG, "onPostExecute");
        ((App) mContext.getApplicationContext()).setApkList(mApkList);
        LoadApkSuccessObservable.getInstance().notifyLoadSuccess();
    }

}
