/*
 * Keeps the selected school id in private SharedPreferences behind a lazily created singleton;
 * getSchoolId returns -1 when no id has been saved.
 */
package com.velrelin.cashless.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    private static final String PREF_NAME = "GCBKSession";
    private static final String KEY_SCHOOL_ID = "school_id";

    private static SessionManager instance;
    private final SharedPreferences prefs;

    private SessionManager(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static SessionManager getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the long-lived instance from holding an Activity; only
            // the first caller's context is used.
            instance = new SessionManager(context.getApplicationContext());
        }
        return instance;
    }

    public int getSchoolId() {
        return prefs.getInt(KEY_SCHOOL_ID, -1);
    }

    public void setSchoolId(int school_id) {
        // apply writes to disk in the background, but getSchoolId on this instance sees the new
        // value at once.
        prefs.edit().putInt(KEY_SCHOOL_ID, school_id).apply();
    }
}
