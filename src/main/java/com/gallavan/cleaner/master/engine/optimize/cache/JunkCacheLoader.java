/*
 * Loads a junk-cache lookup table from an SQLite database once and hands it out through LiveData.
 * getCacheData returns the LiveData at once and, when no load is running and no value exists yet,
 * starts a background thread. loadIntoCache copies the database from a raw resource when needed,
 * opens it through the data source, reads the map and posts it. Any exception posts an empty map
 * instead, so observers still receive a value, and later calls see that value and start no new
 * load.
 */
package com.gallavan.cleaner.master.engine.optimize.cache;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.engine.optimize.db.ResidueDataSource;
import com.gallavan.cleaner.master.util.FileUtils2;
import com.cs.bd.utils.FileUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class JunkCacheLoader {

    private static JunkCacheLoader instance = new JunkCacheLoader();
    /**
     * True only while loadIntoCache runs, so getCacheData does not start another load part-way
     * through.
     */
    private AtomicBoolean loading = new AtomicBoolean();
    private JunkDataSource dataSource;
    private MutableLiveData<Map<String, List<CacheEntry>>> cacheData;

    {
        //获取资源文件
        this.dataSource = new ResidueDataSource();
        this.cacheData = new MutableLiveData<>();
    }

    public static JunkCacheLoader getInstance() {
        return instance;
    }

    private void startLoadThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadIntoCache();
            }
        }).start();
    }

    private synchronized void loadIntoCache() {
        loading.set(true);
        Map<String, List<CacheEntry>> cacheMap;
        SQLiteDatabase db = null;
        Context context = XuebaoGlobalApp.getAppContext();
        try {
            String dbPath = dataSource.getDbPath();
            // A missing file always forces a copy; an existing one is rewritten only when
            // needsCopy returns true.
            boolean needCopyFile = FileUtils.isFileExist(dbPath) ? dataSource.needsCopy() : true;
            if (needCopyFile) {
                prepareDbFile(dbPath);
            }
            SQLiteOpenHelper dbHelper = dataSource.createDbHelper(context);
            db = dbHelper.getWritableDatabase();
            if (db != null && db.isOpen()) {
                cacheMap = dataSource.readJunkMap(db);
            } else {
                cacheMap = null;
            }
            // postValue because this runs off the main thread; a null map is replaced by an empty
            // one.
            cacheData.postValue(cacheMap == null ? new HashMap<String, List<CacheEntry>>() : cacheMap);
        } catch (Exception e) {
            e.printStackTrace();
            cacheData.postValue(new HashMap<String, List<CacheEntry>>());
        } finally {
            if (db != null) {
                db.close();
            }
            loading.set(false);
        }

    }

    private void prepareDbFile(String dbPath) {
        FileUtils2.prepareFile(dbPath);
        // The int from getVersion is passed to openRawResource, so it acts as the raw resource id
        // of the database written to dbPath.
        FileUtils.saveInputStreamToSDFile(XuebaoGlobalApp.getAppContext().getResources().openRawResource(dataSource.getVersion()), dbPath);
    }

    public MutableLiveData<Map<String, List<CacheEntry>>> getCacheData() {

        if (!loading.get()) {
            if (cacheData.getValue() == null) {
                startLoadThread();
            }
        }
        return cacheData;
    }


}
