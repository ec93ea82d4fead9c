package com.gallavan.cleaner.master.engine.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The BatteryBooster database behind BatteryBoosterProvider: settings, per-switch battery drain,
 * switch timings and charging speed per level.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Default drain in percent of battery per minute for each switch that is on; "base" always
     * counts and "brightness" is the drain at full brightness.
     */
    private static final String[] SWITCHERS = {"base", "phone", "wifi", "mobile_data", "bluetooth",
            "auto_sync", "gps", "brightness"};
    private static final double[] LEVEL_PER_MIN = {0.15, 0.03, 0.02, 0.04, 0.01, 0.01, 0.05, 0.08};

    public DataBaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE setting (name TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE switcher_level_per_min (switcher TEXT PRIMARY KEY, level_per_min REAL)");
        db.execSQL("CREATE TABLE switch_time_level (_id INTEGER PRIMARY KEY AUTOINCREMENT, switcher TEXT, time INTEGER, level INTEGER)");
        db.execSQL("CREATE TABLE charging_time (session INTEGER, level INTEGER, seconds INTEGER, PRIMARY KEY (session, level))");
        for (int i = 0; i < SWITCHERS.length; i++) {
            ContentValues values = new ContentValues();
            values.put("switcher", SWITCHERS[i]);
            values.put("level_per_min", LEVEL_PER_MIN[i]);
            db.insert("switcher_level_per_min", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String table, String[] projection, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return getReadableDatabase().query(table, projection, selection, selectionArgs, groupBy,
                having, orderBy, limit);
    }

    public long insert(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    public int delete(String table, String selection, String[] selectionArgs) {
        return getWritableDatabase().delete(table, selection, selectionArgs);
    }

    public int update(String table, ContentValues values, String selection, String[] selectionArgs) {
        return getWritableDatabase().update(table, values, selection, selectionArgs);
    }
}
