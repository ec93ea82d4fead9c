package com.gallavan.cleaner.master.util;

import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * 文件大小、删除与存储路径工具
 */
public class FileUtils2 {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** 文件或目录（递归）的大小 */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /** 删除文件或目录（递归） */
    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean removeFile(String path) {
        return deleteFile(path);
    }

    /** 先改名再删除，避免删除中的文件被再次占用 */
    public static boolean removeFileSafely(String path) {
        File file = new File(path);
        File renamed = new File(path + "." + System.currentTimeMillis());
        if (file.renameTo(renamed)) {
            return delete(renamed);
        }
        return delete(file);
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String getStoragePath() {
        return getExternalStoragePath();
    }

    public static String getRootPath() {
        return getExternalStoragePath();
    }

    /** 确保文件所在目录存在，并建立空文件 */
    public static void prepareFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String formatSize(long size) {
        String[] parts = split(size);
        return parts[0] + parts[1];
    }

    public static String formatFileSize(long size) {
        return formatSize(size);
    }

    public static void setSizeText(long size, TextView sizeView, TextView unitView) {
        String[] parts = split(size);
        sizeView.setText(parts[0]);
        unitView.setText(parts[1]);
    }

    private static String[] split(long size) {
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        String number = unit == 0 ? String.valueOf(size) : String.format(Locale.US, "%.1f", value);
        return new String[]{number, UNITS[unit]};
    }
}
