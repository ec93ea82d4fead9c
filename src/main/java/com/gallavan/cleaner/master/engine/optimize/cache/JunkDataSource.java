/*
 * Supplies the junk database that JunkCacheLoader copies, opens and reads into a map of cache
 * entries.
 */
package com.gallavan.cleaner.master.engine.optimize.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;
import java.util.Map;

public interface JunkDataSource {
    int getVersion();

    SQLiteOpenHelper createDbHelper(Context context);

    Map<String, List<CacheEntry>> readJunkMap(SQLiteDatabase db);

    String getDbPath();

    /**
     * Consulted only when a file already exists at getDbPath.
     */
    boolean needsCopy();
}
