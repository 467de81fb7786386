// Stand-in for the FastSave library: a shared-preferences store, set up once with init().
package com.appizona.yehiahd.fastsave;

import android.content.Context;
import android.content.SharedPreferences;

public class FastSave {
    static final String PREFS_NAME = "FastSave";

    private static FastSave instance;
    private final SharedPreferences prefs;

    private FastSave(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new FastSave(context.getApplicationContext());
    }

    public static FastSave getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FastSave.init(context) must be called first.");
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
