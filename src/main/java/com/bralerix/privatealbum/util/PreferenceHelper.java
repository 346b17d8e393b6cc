/*
 * Thin wrapper that opens a private SharedPreferences file by name on every call and stores values
 * either as booleans or as strings.
 */
package com.bralerix.privatealbum.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 按文件名读写SharedPreferences
 */
public class PreferenceHelper {

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * 保存String或Boolean
     */
    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = sp(context, file).edit();
        // Anything not Boolean is stored as its String.valueOf text, e.g. the Integer 5 becomes
        // "5" and null becomes "null".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background; reads see the new value at once.
        editor.apply();
    }

    /**
     * 按默认值的类型读取
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String file, String key, T def) {
        SharedPreferences sp = sp(context, file);
        // The default's type picks the getter; any non-Boolean default is cast to String, so
        // defaults must be Boolean or String.
        if (def instanceof Boolean) {
            return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) def));
        }
        return (T) sp.getString(key, (String) def);
    }

    public static void remove(Context context, String file, String key) {
        sp(context, file).edit().remove(key).apply();
    }

    public static Map<String, ?> getAll(Context context, String file) {
        return sp(context, file).getAll();
    }
}
