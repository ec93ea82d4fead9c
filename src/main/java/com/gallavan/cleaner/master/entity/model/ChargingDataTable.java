package com.gallavan.cleaner.master.entity.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.gallavan.cleaner.master.engine.provider.BatteryBoosterProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The "charging_time" table: seconds taken to charge up to each level (1..100) in each recorded
 * charging session (0..10).
 */
public class ChargingDataTable {

    public static void setLevelPointTime(Context context, int session, int level, int seconds) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("seconds", seconds);
        String[] args = {String.valueOf(session), String.valueOf(level)};
        if (resolver.update(BatteryBoosterProvider.chargingTimeUri, values, "session=? AND level=?", args) == 0) {
            values.put("session", session);
            values.put("level", level);
            resolver.insert(BatteryBoosterProvider.chargingTimeUri, values);
        }
    }

    /**
     * 0 when the level has no time yet.
     */
    public static int getLevelPointTime(Context context, int session, int level) {
        Cursor cursor = context.getContentResolver().query(BatteryBoosterProvider.chargingTimeUri,
                new String[]{"seconds"}, "session=? AND level=?",
                new String[]{String.valueOf(session), String.valueOf(level)}, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Number of levels of the session that have a time.
     */
    public static int getLevelPointNum(Context context, int session) {
        return readSession(context, session).size();
    }

    /**
     * One map per complete session (all 100 levels timed), keys "time_level_1".."time_level_100".
     */
    public static ArrayList<Map<String, Integer>> getChargingTimeData(Context context) {
        ArrayList<Map<String, Integer>> list = new ArrayList<>();
        for (int session = 0; session <= 10; session++) {
            Map<String, Integer> times = readSession(context, session);
            if (times.size() == 100) {
                list.add(times);
            }
        }
        return list;
    }

    private static Map<String, Integer> readSession(Context context, int session) {
        Map<String, Integer> times = new HashMap<>();
        Cursor cursor = context.getContentResolver().query(BatteryBoosterProvider.chargingTimeUri,
                new String[]{"level", "seconds"}, "session=? AND seconds>0",
                new String[]{String.valueOf(session)}, null);
        if (cursor == null) {
            return times;
        }
        try {
            while (cursor.moveToNext()) {
                times.put("time_level_" + cursor.getInt(0), cursor.getInt(1));
            }
        } finally {
            cursor.close();
        }
        return times;
    }
}
