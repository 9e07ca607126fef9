/*
 * Reads and writes string and boolean settings in one private preferences file; each getInstance
 * builds a new wrapper over the application context's preferences of that file.
 */
package com.ixtaro.tennis.ground.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one SharedPreferences file.
 */
public class SPUtils {

    private static final String FILE_NAME = "ground_config";

    private final SharedPreferences sp;

    private SPUtils(Context context) {
        // The application context keeps the wrapper from holding an activity; MODE_PRIVATE keeps
        // the file to this app.
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context) {
        return new SPUtils(context);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes the file later.
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
