package com.syviza.tools.wifitethering.vs.taskmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

/**
 * Supplies the callback class that TaskForHigherDevices builds with one int and hands to the
 * hidden ConnectivityManager.startTethering.
 */
public class TaskClassMaker {
    private static final String TAG = "TaskClassMaker";

    public Class createClass(Context context) {
        return TetheringCallback.class;
    }

    /**
     * Subclass of the hidden OnStartTetheringCallback, compiled against the full framework. The
     * outcome is only logged; the screens follow the hotspot through its state broadcasts.
     */
    static class TetheringCallback extends ConnectivityManager.OnStartTetheringCallback {
        private final int type;

        public TetheringCallback(int type) {
            this.type = type;
        }

        @Override
        public void onTetheringStarted() {
            Log.d(TAG, "Tethering started, type " + type);
        }

        @Override
        public void onTetheringFailed() {
            Log.e(TAG, "Tethering failed, type " + type);
        }
    }
}
