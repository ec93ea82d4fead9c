package com.gallavan.cleaner.master.entity.model;

import android.content.Context;
import android.database.Cursor;

import com.gallavan.cleaner.master.engine.provider.BatteryBoosterProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The "switcher_level_per_min" table: battery percent used per minute by each switch.
 */
public class SwitcherWeightTable {

    /**
     * One map per row, holding the switch name and its drain per minute.
     */
    public static ArrayList<Map<String, Double>> getSwitcherLevelPerMinList(Context context) {
        ArrayList<Map<String, Double>> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(BatteryBoosterProvider.switcherLevelPerMinUri,
                new String[]{"switcher", "level_per_min"}, null, null, null);
        // No cursor gives an empty list, never null.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                Map<String, Double> row = new HashMap<>();
                // Each map holds exactly one entry, switch name to rate. Callers that merge the
                // maps keep the last row's rate for a repeated name.
                row.put(cursor.getString(0), cursor.getDouble(1));
                list.add(row);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
