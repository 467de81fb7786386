package com.syviza.tools.wifitethering.vs;

import android.net.ConnectivityManager;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's stand-in for the hidden tethering calls that TaskForHigherDevices makes by
 * reflection: it records each request as "start" or "stop".
 */
@Implements(ConnectivityManager.class)
public class ShadowTethering extends ShadowConnectivityManager {
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected void startTethering(int type, boolean showProvisioningUi,
            ConnectivityManager.OnStartTetheringCallback callback, Handler handler) {
        calls.add("start");
    }

    @Implementation
    protected void stopTethering(int type) {
        calls.add("stop");
    }
}
