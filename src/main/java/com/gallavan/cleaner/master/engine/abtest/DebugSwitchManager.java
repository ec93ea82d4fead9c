/*
 * Mirrors the static fields of DebugSwitchList that carry DebugInfo into a properties file under
 * StoragePaths.rootDir. On first construction, if the file is missing it is written from the
 * current field values. It is then read back, and each annotated field is set from its key, so
 * edits to the file change values at the next launch. The file name includes the app's version
 * code and name, so a new version starts from the values in the code again.
 */
package com.gallavan.cleaner.master.engine.abtest;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.entity.StoragePaths;
import com.gallavan.cleaner.master.util.PackageUtils;
import com.cs.bd.commerce.util.io.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Properties;

public class DebugSwitchManager {

	private static DebugSwitchManager sIntance;

	public DebugSwitchManager() {
		initRead();
	}

	/**
	 * Construction does file I/O on the calling thread.
	 */
	public static DebugSwitchManager getIntance() {
		if (sIntance == null) {
			sIntance = new DebugSwitchManager();
		}
		return sIntance;
	}

	/** 读写开关配置文件的路径 */
	private String getFileName() {
		// For version code 12 and name 1.2 this yields rootDir/debug_info_12_1.2.
		return StoragePaths.rootDir + "/" + "debug_info" + "_" + PackageUtils.getVersionCode(XuebaoGlobalApp.getAppContext(), "com.gallavan.cleaner.master")
				+ "_" + PackageUtils.getVersionName(XuebaoGlobalApp.getAppContext(), "com.gallavan.cleaner.master");
	}

	/**
	 * 把源码中当前的配置值写到指定的config配置文件中去
	 */
	private void initWrite() {
		Properties pro = new Properties();
		OutputStream os;
		try {
			String debugInfoPath = getFileName();
			File file = new File(debugInfoPath);
			if (!file.exists()) {
				file.createNewFile();
			}
			os = new FileOutputStream(debugInfoPath);
			Field[] fields = DebugSwitchList.class.getDeclaredFields();
			for (Field field : fields) {
				if (field.isAnnotationPresent(DebugSwitchList.DebugInfo.class)) {
					try {
						String key = field.getAnnotation(DebugSwitchList.DebugInfo.class).key();
						// Reads the static value; a null value throws on toString, which is caught
						// per field so the remaining keys are still written.
						Object value = field.get(null);
						pro.put(key, value.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
			pro.store(os, null);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initRead() {
		if (!FileUtil.isFileExist(getFileName())) {
			// 如果本地不存在配置文件， 则先创建
			initWrite();
		}
		Properties pro = new Properties();
		InputStream is;
		try {
			// 读取配置文件
			is = new FileInputStream(getFileName());
			pro.load(is);
			is.close();
			Field[] fields = DebugSwitchList.class.getDeclaredFields();
			for (Field field : fields) {
				if (field.isAnnotationPresent(DebugSwitchList.DebugInfo.class)) {
					DebugSwitchList.DebugInfo annotation = field.getAnnotation(DebugSwitchList.DebugInfo.class);
					Class<?> claz = field.getType();
					try {
						field.setAccessible(true);
						// A missing key gives null and the toString throws, so that field keeps
						// its current value.
						Object value = pro.get(annotation.key());
						if (claz == boolean.class) {
							// parseBoolean makes anything but "true" (any case) false; non-boolean
							// fields are set to the raw string.
							field.setBoolean(null, Boolean.parseBoolean(value.toString()));
						} else {
							field.set(null, value.toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						field.setAccessible(false);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
