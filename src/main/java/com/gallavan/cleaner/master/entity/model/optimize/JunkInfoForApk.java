package com.gallavan.cleaner.master.entity.model.optimize;

/**
 * An apk file found on storage. apkType: 1 older than installed, 2 installed, 3 newer,
 * 4 not installed.
 */
public class JunkInfoForApk extends JunkInfo {
    private int apkType;
    /**
     * Version read from the apk file itself; apkType 1 to 3 relate it to the installed version.
     */
    private int versionCode;
    private String versionName;

    public int getApkType() {
        return apkType;
    }

    public void setApkType(int apkType) {
        this.apkType = apkType;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
