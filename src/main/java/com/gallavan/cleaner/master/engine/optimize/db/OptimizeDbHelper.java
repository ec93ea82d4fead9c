/*
 * Opens the residue database through SQLiteOpenHelper without defining any tables. When the
 * database is upgraded, it sets a shared-preference flag so other code can tell that the residue
 * data changed.
 */
package com.gallavan.cleaner.master.engine.optimize.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gallavan.cleaner.master.engine.db.PreferenceHelper;
import com.gallavan.cleaner.master.util.LogUtil;

public class OptimizeDbHelper extends SQLiteOpenHelper {
    private Context context;

    public OptimizeDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.log("Optimize", "onUpgrade: oldVersion: " + oldVersion + " newVersion: " + newVersion);
        // Raises the flag only on a real increase, for example old version 1 and new version 2.
        if (oldVersion < newVersion) {
            markResidueDbUpdated();
        }
    }

    private void markResidueDbUpdated() {
        // Stores flag_update_residue_database = true in the junk_clean_sharedpreference file and
        // saves it with apply().
        PreferenceHelper pref = PreferenceHelper.getInstance().openPrefs(
                "junk_clean_sharedpreference");
        pref.putBoolean("flag_update_residue_database", true);
        pref.apply();
    }

}
