/*
 * Holds one installed application's details (package name, icon, label, file size and APK path)
 * plus a checked flag. Setters return the same instance, so fields can be chained onto a
 * no-argument construction, as the loading task does.
 */
package com.teltevo.apkshare.model;

import android.graphics.drawable.Drawable;

public class Apk {

    private String packageName;
    private Drawable icon;
    private String appName;
    /**
     * Byte count of the APK file, which the loader takes from File.length.
     */
    private long size;
    /**
     * Path of the APK file itself, not a directory; the loader fills it from publicSourceDir.
     */
    private String apkDir;

    /**
     * Starts false from either constructor.
     */
    private boolean isCheck;

    public Apk() {
    }

    public Apk(String packageName, Drawable icon, String appName, long size, String apkDir) {
        this.packageName = packageName;
        this.icon = icon;
        this.appName = appName;
        this.size = size;
        this.apkDir = apkDir;
        isCheck = false;
    }

    public String getApkDir() {
        return apkDir;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getSize() {
        return size;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public Apk setApkDir(String apkDir) {
        this.apkDir = apkDir;
        return this;
    }

    public Apk setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public Apk setCheck(boolean check) {
        isCheck = check;
        return this;
    }

    public Apk setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public Apk setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public Apk setSize(long size) {
        this.size = size;
        return this;
    }
}
