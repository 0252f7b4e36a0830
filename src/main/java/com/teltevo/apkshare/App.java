/*
 * Application subclass that starts the interstitial ad's first load when the process starts, and
 * keeps an APK list that screens replace and read through its setter and getter.
 */
package com.teltevo.apkshare;

import android.app.Application;

import com.teltevo.apkshare.ads.AdsManager;
import com.teltevo.apkshare.model.Apk;

import java.util.ArrayList;

public class App extends Application {
    private ArrayList<Apk> mApkList = new ArrayList<>();

    public ArrayList<Apk> getApkList() {
        return mApkList;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AdsManager.getInstance(this).init();
    }

    public void setApkList(ArrayList<Apk> apkList) {
        this.mApkList = apkList;
    }
}
