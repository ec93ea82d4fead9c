/*
 * Creates an OptimizeDbHelper for residue.db at version 1 as soon as it is constructed. It uses
 * the application context rather than the caller's context, so the helper does not keep a
 * shorter-lived context alive.
 */
package com.gallavan.cleaner.master.engine.optimize.db;

import android.content.Context;
import android.os.Environment;

public class ResidueDbManager {

    private Context appContext;

    private OptimizeDbHelper dbHelper;

    private static final String dbDirPath = Environment
            .getDataDirectory().getAbsolutePath() + "/data/" + "com.gallavan.cleaner.master" + "/databases/";

    public ResidueDbManager(Context context) {
        appContext = context.getApplicationContext();
        initDbHelper();
    }

    private void initDbHelper() {
        dbHelper = new OptimizeDbHelper(appContext, "residue.db", null, 1);
    }

}
