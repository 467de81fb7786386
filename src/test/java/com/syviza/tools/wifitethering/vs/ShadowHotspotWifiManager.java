package com.syviza.tools.wifitethering.vs;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.syviza.tools.wifitethering.vs.util.AppUtil;
import com.syviza.tools.wifitethering.vs.util.HotspotHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

import java.lang.reflect.Field;

/**
 * The device's stand-in for the hidden access point calls: a test sets the hotspot state (10..14)
 * and configuration that WifiManager reports. reset() also drops the app's singletons, which
 * keep the previous test's application context.
 */
@Implements(WifiManager.class)
public class ShadowHotspotWifiManager extends ShadowWifiManager {
    public static int apState = 11;
    public static WifiConfiguration apConfiguration;

    @Implementation
    protected int getWifiApState() {
        return apState;
    }

    @Implementation
    protected WifiConfiguration getWifiApConfiguration() {
        return apConfiguration;
    }

    public static void reset() throws Exception {
        apState = 11;
        apConfiguration = null;
        clear(HotspotHelper.class, "hotspothelper");
        clear(AppUtil.class, "appUtil");
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
