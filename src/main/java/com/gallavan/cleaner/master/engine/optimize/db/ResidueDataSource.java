/*
 * Supplies the residue junk database to the cache layer through the JunkDataSource interface. It
 * reports where the file lives, how to open it, a version value and that the file must be copied,
 * and it turns the junk_path_list table into lists of cache entries grouped by package. The
 * reported path and the helper both use the name residue.db, so they refer to the same file. Every
 * column is stored encoded and is decoded row by row before an entry is built.
 */
package com.gallavan.cleaner.master.engine.optimize.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.activity.wxclean.DecryptUtil;
import com.gallavan.cleaner.master.engine.optimize.cache.CacheEntry;
import com.gallavan.cleaner.master.engine.optimize.cache.JunkDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResidueDataSource implements JunkDataSource {

    /**
     * Resolved once per instance from the application context's database directory, which is where
     * SQLiteOpenHelper places a database named residue.db.
     */
    private final String residueDbPath = XuebaoGlobalApp.getAppContext().getDatabasePath("residue.db").getPath();

    private static final String externalStoragePath = Environment
            .getExternalStorageDirectory().getAbsolutePath();

    @Override
    public String getDbPath() {
        return residueDbPath;
    }

    @Override
    public SQLiteOpenHelper createDbHelper(Context context) {
        // Opens residue.db at version 1 through OptimizeDbHelper, whose upgrade hook sets the
        // residue-updated preference flag.
        return new OptimizeDbHelper(context, "residue.db", null, 1);
    }

    @Override
    public int getVersion() {
        // The version reported is the raw resource identifier R.raw.residue itself, not a separate
        // counter.
        return R.raw.residue;
    }

    @Override
    public boolean needsCopy() {
        return true;
    }

    @Override
    public Map<String, List<CacheEntry>> readJunkMap(SQLiteDatabase db) {
        List<CacheEntry> list = null;
        Map<String, List<CacheEntry>> map = new HashMap<String, List<CacheEntry>>();

        Cursor cursor = null;
        try {
            // Reads every row and every column with no filter or ordering, so entries in each list
            // follow the cursor's row order.
            cursor = db.query("junk_path_list", null, null, new String[]{}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                // Names are stored Base64-encoded, while the two path columns go through a
                // separate path decoder.
                String appName = DecryptUtil
                        .decodeBase64(cursor.getString(cursor.getColumnIndex("app_name")));
                String pkgName = DecryptUtil
                        .decodeBase64(cursor.getString(cursor.getColumnIndex("pkg_name")));

                String junkName = DecryptUtil
                        .decodeBase64(cursor.getString(cursor.getColumnIndex("junk_name")));

                String filePath = DecryptUtil.decodePath(cursor.getString(cursor.getColumnIndex("file_path")));

                String rootPath = DecryptUtil.decodePath(cursor.getString(cursor
                        .getColumnIndex("root_path")));

                // Groups rows by decoded package name: the first row for a package creates its
                // list and later rows append to it. For example, three rows for one package and
                // one row for another give two keys, with lists of three and one. Duplicate rows
                // yield duplicate entries.
                list = map.get(pkgName);

                if (list == null) {
                    list = new ArrayList<CacheEntry>();
                    map.put(pkgName, list);
                }
                list.add(new CacheEntry(appName, pkgName, junkName, filePath, rootPath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both successful and failed reads.
            if (cursor != null) {
                cursor.close();
            }
        }

        return map;
    }

}
