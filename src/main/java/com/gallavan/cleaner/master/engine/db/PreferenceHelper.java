/*
 * Wraps SharedPreferences. A lazily created singleton captures the application context, and
 * openPrefs on it returns a new helper bound to one named file, holding a single open editor.
 * Reads return the given default when no file is bound. The put methods only stage changes on that
 * shared editor until commit() or apply() writes them. apply() looks up Editor.apply once by
 * reflection and falls back to a synchronous commit.
 */
package com.gallavan.cleaner.master.engine.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 便于设置和获取信息的Preference类
 *
 */
public final class PreferenceHelper {
    private Context context;

    private static final class SingletonHolder {
        public static final PreferenceHelper instance = new PreferenceHelper();
    }

    public static PreferenceHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * MODE_PRIVATE limits the file to this app's uid.
     */
    public PreferenceHelper openPrefs(String prefsName){
        return openPrefs(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Returns null instead of throwing when the application context was null when the singleton
     * was built, or when opening the file fails, so callers must check the result.
     */
    public PreferenceHelper openPrefs(String prefsName,int mode){
        PreferenceHelper preferenceHelper = null;
        if(context != null){
            try {
                preferenceHelper = new PreferenceHelper();
                preferenceHelper.prefs = context.getSharedPreferences(prefsName, mode);
                preferenceHelper.editor = preferenceHelper.prefs.edit();
                return preferenceHelper;
            } catch (Exception e) {
                return null;
            }
        }else{
            return null;
        }
    }

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private PreferenceHelper(){
        context =  XuebaoGlobalApp.getAppContext();
    }

    /**
     * Removal goes through a fresh editor and commits synchronously, separately from anything
     * staged on the shared editor.
     */
    public void removeKey(String key) {
        prefs.edit().remove(key).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        if (prefs != null) {
            return prefs.getBoolean(key, defValue);
        }
        return defValue;
    }

    public int getInt(String key, int defValue) {
        if (prefs != null) {
            return prefs.getInt(key, defValue);
        }
        return defValue;
    }

    public long getLong(String key, long defValue) {
        if (prefs != null) {
            return prefs.getLong(key, defValue);
        }
        return defValue;
    }

    public String getString(String key, String defValue) {
        if (prefs != null) {
            return prefs.getString(key, defValue);
        }
        return defValue;
    }
    
    /**
     * The put methods only stage the change on the shared editor. Nothing is saved until commit()
     * or apply().
     */
    public void putBoolean(String key, boolean value) {
        if (editor != null) {
            editor.putBoolean(key, value);
        }
    }
    
    public void putInt(String key, int value) {
        if (editor != null) {
            editor.putInt(key, value);
        }
    }

    public void putLong(String key, long value) {
        if (editor != null) {
            editor.putLong(key, value);
        }
    }

    /**
     * Returns false when no editor exists, as on the bare singleton, which never opens a file.
     */
    public boolean commit() {
        return null != editor ? editor.commit() : false;
    }

    public void apply() {
        if (editor != null) {
            applyEditor(editor);
        }
    }

    public SharedPreferences.Editor getEditor(){
        if(editor != null){
            return editor;
        }else if (prefs != null) {
            prefs.edit();
        }
        return null;
    }

    /**
     * Resolved once at class load. Null means Editor has no apply method, and applyEditor then
     * commits instead.
     */
    private static final Method applyMethod = findApplyMethod();

    private static Method findApplyMethod() {
        try {
            return SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException ex) {
        }
        return null;
    }

    // 优先通过反射调用 apply()，失败时退回 commit()
    private static void applyEditor(SharedPreferences.Editor editor) {
        if (applyMethod != null){
        	try {
				applyMethod.invoke(editor);
				return ;
			} catch (InvocationTargetException e) {
			} catch (IllegalAccessException e) {
			}
        }
        editor.commit();
    }
}
