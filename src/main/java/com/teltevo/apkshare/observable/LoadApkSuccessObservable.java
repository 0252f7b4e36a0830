/*
 * Single shared observable that announces the installed-app list has finished loading, passing
 * observers a null argument.
 */
package com.teltevo.apkshare.observable;

import java.util.Observable;

public class LoadApkSuccessObservable extends Observable {

    private static LoadApkSuccessObservable instance;

    private LoadApkSuccessObservable() {
    }

    public static LoadApkSuccessObservable getInstance() {
        if (instance == null) {
            instance = new LoadApkSuccessObservable();
        }

        return instance;
    }

    public void notifyLoadSuccess() {
        // Observable notifies only after it is marked changed, and it clears the mark afterwards.
        setChanged();
        notifyObservers();
    }
}
