// Stand-in for the maker's statistics SDK class com.cs.statistic.IdManager: one random id per install, kept in preferences.
package com.cs.statistic;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class IdManager {

    public static synchronized String doGetGOId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("stand_in_statistic_id", Context.MODE_PRIVATE);
        String id = prefs.getString("goid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("goid", id).apply();
        }
        return id;
    }
}
