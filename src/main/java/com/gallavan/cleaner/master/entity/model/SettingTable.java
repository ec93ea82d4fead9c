package com.gallavan.cleaner.master.entity.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;

import com.gallavan.cleaner.master.engine.provider.BatteryBoosterProvider;

/**
 * The "setting" table of BatteryBooster.db (name, value), read and written through
 * BatteryBoosterProvider. Tip states are 1 on, 0 off; the temperature mark is 1 Celsius, 2
 * Fahrenheit; ringtone params are URI strings.
 */
public class SettingTable {

    /**
     * Returns def when the query yields no cursor or no row; the cursor is closed on every other
     * path.
     */
    private static String get(Context context, String name, String def) {
        Cursor cursor = context.getContentResolver().query(BatteryBoosterProvider.settingUri,
                new String[]{"value"}, "name=?", new String[]{name}, null);
        if (cursor == null) {
            return def;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : def;
        } finally {
            cursor.close();
        }
    }

    /**
     * Upsert: the row is updated by name first, and only when no row matched is it inserted with
     * the name added. Values are stored as strings, so int settings come back through parseInt.
     */
    private static void set(Context context, String name, Object value) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("value", String.valueOf(value));
        if (resolver.update(BatteryBoosterProvider.settingUri, values, "name=?", new String[]{name}) == 0) {
            values.put("name", name);
            resolver.insert(BatteryBoosterProvider.settingUri, values);
        }
    }

    /**
     * Fallback for both tip ringtones while no URI is stored: the system's default notification
     * sound.
     */
    private static String defaultRingtone() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
    }

    public static int getTemperatureMark(Context context) {
        // A missing row reads as 1 (Celsius); a stored value that is not an integer makes parseInt
        // throw NumberFormatException.
        return Integer.parseInt(get(context, "temperature_mark", "1"));
    }

    public static void setTemperatureMark(Context context, int mark) {
        set(context, "temperature_mark", mark);
    }

    public static int getPowerFullTipState(Context context) {
        return Integer.parseInt(get(context, "power_full_tip_state", "1"));
    }

    public static void setPowerFullTipState(Context context, int state) {
        set(context, "power_full_tip_state", state);
    }

    public static String getPowerFullTipParam1(Context context) {
        return get(context, "power_full_tip_param1", defaultRingtone());
    }

    public static void setPowerFullTipParam1(Context context, String ringtone) {
        set(context, "power_full_tip_param1", ringtone);
    }

    public static int getPowerFullTipParam2(Context context) {
        // A missing row reads as 1, the same default as the tip states.
        return Integer.parseInt(get(context, "power_full_tip_param2", "1"));
    }

    public static void setPowerFullTipParam2(Context context, int daytimeOnly) {
        set(context, "power_full_tip_param2", daytimeOnly);
    }

    public static int getPowerLowTipState(Context context) {
        return Integer.parseInt(get(context, "power_low_tip_state", "1"));
    }

    public static void setPowerLowTipState(Context context, int state) {
        set(context, "power_low_tip_state", state);
    }

    public static String getPowerLowTipParam1(Context context) {
        return get(context, "power_low_tip_param1", defaultRingtone());
    }

    public static void setPowerLowTipParam1(Context context, String ringtone) {
        set(context, "power_low_tip_param1", ringtone);
    }
}
