// Stand-in for Google UMP's ConsentInformation. The consent state lives in a preference file of
// its own; reset() clears it, as the real one forgets the user's consent.
package com.google.android.ump;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    static final String PREFS_NAME = "ump_consent_information";

    private final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void reset() {
        prefs.edit().clear().apply();
    }
}
