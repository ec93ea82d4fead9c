/*
 * Fixed paths under external storage: a PowerCleaner root and its imageCache subfolder, both built
 * once when the class loads.
 */
package com.gallavan.cleaner.master.entity;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    /**
     * 本地存储(sd)路径
     */
    public final static String rootDir = Environment.getExternalStorageDirectory() + File.separator + "PowerCleaner";


    /** 存放image cache的根目录全路径 */
    public final static String imageCacheDir = StoragePaths.rootDir+"/imageCache";
}
