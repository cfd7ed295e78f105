/*
 * Wraps the private preference file wzsp behind a lazily created singleton and picks the typed
 * getter or putter from the runtime class of the default or the value. The file is looked up
 * through BaseApplication's context on every call, so the helper keeps no state besides its
 * instance.
 */
package com.dallavex.ship.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallavex.ship.BaseApplication;

/**
 * Typed access to the app's "wzsp" preferences, the same file the screens read directly.
 */
public class SharedPreferencesHelper {
    private static SharedPreferencesHelper instance;

    private SharedPreferences sp() {
        return BaseApplication.getContext().getSharedPreferences("wzsp", Context.MODE_PRIVATE);
    }

    /**
     * synchronized, so two threads cannot create two instances.
     */
    public static synchronized SharedPreferencesHelper getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesHelper();
        }
        return instance;
    }

    /**
     * Reads key with the type of defaultObject (String, Integer, Boolean, Float, Long).
     */
    public Object getData(String key, Object defaultObject) {
        SharedPreferences sp = sp();
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Anything else is cast to String: a null default works, but a default of another type,
        // such as Double, throws ClassCastException, and so does reading a key that was stored
        // with a different type.
        return sp.getString(key, (String) defaultObject);
    }

    /**
     * Stores value with its own type; other types are stored as String.valueOf(value).
     */
    public void putData(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // A null value is stored as the text "null" and a Double 1.5 as "1.5"; getData can
            // read these back only with a String default.
            editor.putString(key, String.valueOf(value));
        }
        // commit writes synchronously and blocks the calling thread until the file is written.
        editor.commit();
    }
}
