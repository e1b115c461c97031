package com.velrelin.cashless.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide access to the signed-in user's values ("user_id", "school_id", "user_name"), kept in
 * the private "CashlessPref" preferences file.
 */
public class PrefManager {
    private static final String PREF_NAME = "CashlessPref";

    private static PrefManager instance;
    private final SharedPreferences prefs;

    private PrefManager(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static PrefManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefManager(context.getApplicationContext());
        }
        return instance;
    }

    public int getInteger(String key) {
        // Returns -1 when nothing has been stored under the key.
        return prefs.getInt(key, -1);
    }

    public void setInteger(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        // Returns "" when nothing has been stored under the key.
        return prefs.getString(key, "");
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
