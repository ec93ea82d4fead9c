/*
 * Exposes four tables of the BatteryBooster database through a content provider: setting,
 * switch_time_level, switcher_level_per_min and charging_time. A static UriMatcher maps each URI
 * path to its table. Query, insert, delete and update resolve the table the same way and delegate
 * to one DataBaseHelper, and the three write methods then notify observers of the URI. The helper
 * is static, so provider instances and the static closeDatabase and initDatabase methods all act
 * on the same helper.
 */
package com.gallavan.cleaner.master.engine.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.gallavan.cleaner.master.engine.db.DataBaseHelper;

/**
 * 说明:定义一个用来提供可靠存储机制的BatteryBoosterProvider
 */
public class BatteryBoosterProvider extends ContentProvider {
	/**
	 * Shared by every provider instance and both static methods. It is volatile so that a helper
	 * replaced by initDatabase is visible to other threads.
	 */
	private static volatile DataBaseHelper dbHelper;

	/**
	 * The authority in this base URI equals the one registered with uriMatcher, so the four public
	 * URIs built from it resolve to their tables.
	 */
	private final static Uri baseUri = Uri.parse("content://" + "com.gallavan.cleaner.master" + ".provider.BatteryBoosterProvider/");

	public static final Uri settingUri = Uri.parse(baseUri.toString() + "setting");
	public static final Uri switcherLevelPerMinUri = Uri.parse(baseUri.toString() + "switcher_level_per_min");
	public static final Uri switchTimeLevelUri = Uri.parse(baseUri.toString() + "switch_time_level");
	public static final Uri chargingTimeUri = Uri.parse(baseUri.toString() + "charging_time");

	/**
	 * With NO_MATCH, unknown paths make match() return -1, which falls through every switch below.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		String authority = "com.gallavan.cleaner.master.provider.BatteryBoosterProvider";
		// The integer codes are only labels, and each must stay equal to the case value that
		// selects its table in all four switch statements.
		uriMatcher.addURI(authority, "setting", 5);
		uriMatcher.addURI(authority, "switch_time_level", 13);
		uriMatcher.addURI(authority, "switcher_level_per_min", 14);
		uriMatcher.addURI(authority, "charging_time", 18);
	}

	@Override
	public boolean onCreate() {
		// Keeps a helper that already exists, for example one set by initDatabase, instead of
		// replacing it.
		if (dbHelper == null) {
			dbHelper = new DataBaseHelper(getContext(), "BatteryBooster.db", 1);
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (uri == null) {
			return null;
		}
		String tableName = "";
		Cursor cursor = null;
		// An unmatched URI leaves tableName empty, so the method returns null without querying.
		switch (uriMatcher.match(uri)) {
			case 5 :
				tableName = "setting";
				break;
			case 13 :
				tableName = "switch_time_level";
				break;
			case 14 :
				tableName = "switcher_level_per_min";
				break;
			case 18 :
				tableName = "charging_time";
				break;

		}
		if (!TextUtils.isEmpty(tableName)) {
			// Only the projection, selection, arguments and sort order pass through; grouping,
			// having and limit are always null.
			cursor = dbHelper.query(tableName, projection, selection, selectionArgs, null, null, sortOrder, null);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uri == null) {
			return null;
		}
		String tableName = null;
		long rowId = 0;
		switch (uriMatcher.match(uri)) {
			case 5 :
				tableName = "setting";
				break;
			case 13 :
				tableName = "switch_time_level";
				break;
			case 14 :
				tableName = "switcher_level_per_min";
				break;
			case 18 :
				tableName = "charging_time";
				break;
		}
		Uri result = null;
		if (!TextUtils.isEmpty(tableName)) {
			rowId = dbHelper.insert(tableName, values);
			// Only a row id above 0 is appended to the URI. For example, id 7 on the setting URI
			// gives .../setting/7; any other result returns null.
			if (rowId > 0) {
				result = ContentUris.withAppendedId(uri, rowId);
			}
		}
		// Observers are notified even when nothing was inserted or the URI matched no table.
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (uri == null) {
			return 0;
		}
		int count = 0;
		// Unknown URIs delete nothing and return 0, yet observers are still notified below.
		switch (uriMatcher.match(uri)) {
			case 5 :
				count = dbHelper.delete("setting", selection, selectionArgs);
				break;
			case 13 :
				count = dbHelper.delete("switch_time_level", selection, selectionArgs);
				break;
			case 14 :
				count = dbHelper.delete("switcher_level_per_min", selection, selectionArgs);
				break;
			case 18 :
				count = dbHelper.delete("charging_time", selection, selectionArgs);
				break;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (uri == null) {
			return 0;
		}
		int count = 0;
		switch (uriMatcher.match(uri)) {
			case 5 :
				count = dbHelper.update("setting", values, selection, selectionArgs);
				break;
			case 13 :
				count = dbHelper.update("switch_time_level", values, selection, selectionArgs);
				break;
			case 14 :
				count = dbHelper.update("switcher_level_per_min", values, selection, selectionArgs);
				break;
			case 18 :
				count = dbHelper.update("charging_time", values, selection, selectionArgs);
				break;
		}
		// Unlike insert and delete, update checks the context and the resolver for null before
		// notifying.
		Context context = getContext();
		if (context != null) {
			ContentResolver contentResolver = context.getContentResolver();
			if (contentResolver != null) {
				contentResolver.notifyChange(uri, null);
			}
		}
		return count;
	}

	/**
	 * Returns false only when getting or closing the database throws, and returns true when no
	 * helper exists. Getting the writable database opens it if it is not already open, so this
	 * call may open it just to close it.
	 */
	public static boolean closeDatabase() {
		if (dbHelper != null) {
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				if (db != null && db.isOpen()) {
					db.close();
				}
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Replaces the shared helper unconditionally and opens the database at once through
	 * getReadableDatabase instead of on first use.
	 */
	public static void initDatabase(Context context) {
		dbHelper = new DataBaseHelper(context, "BatteryBooster.db", 1);
		dbHelper.getReadableDatabase();
	}
}
