/*
 * Turns the Wi-Fi hotspot on or off by calling WifiManager's setWifiApEnabled through reflection,
 * with a WifiConfiguration built from the given name and password. It first switches station Wi-Fi
 * to the opposite of the requested hotspot state, then sends the configuration and returns the
 * reflected call's boolean. An empty password gives an open network and a non-empty one gives
 * WPA-PSK, with the hidden flag read from AppUtil's settings.
 */
package com.syviza.tools.wifitethering.vs.taskmanager;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.syviza.tools.wifitethering.vs.FireBaseInitializeApp;
import com.syviza.tools.wifitethering.vs.util.AppUtil;

import java.lang.reflect.Method;

public class TaskForLoverDevices {
    public boolean setWifiTetheringEnabled(boolean enabled,String ssid,String pass) throws Exception {
        Context context = FireBaseInitializeApp.getInstance().getApplicationContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Station Wi-Fi is turned off before the hotspot is enabled and turned back on when the
        // hotspot is disabled.
        wifiManager.setWifiEnabled(!enabled);
        Method method = wifiManager.getClass().getDeclaredMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
        if (method == null) {
            return false;
        }

        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        // An empty password builds an open network: the SSID is set and key management is NONE. A
        // null pass throws NullPointerException here, and the exception goes to the caller.
        if (pass.isEmpty()){
            wifiConfiguration.SSID = ssid;
            wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }else if (!ssid.isEmpty() || !pass.isEmpty()){
            AppUtil.Setting setting = AppUtil.getInstance().getSetting();
            wifiConfiguration.SSID = ssid;
            wifiConfiguration.preSharedKey = pass;
            // Only this secured branch reads the hidden-network preference; an open network keeps
            // the WifiConfiguration default.
            wifiConfiguration.hiddenSSID = setting.isHiddenWifi();
            wifiConfiguration.status = WifiConfiguration.Status.ENABLED;
            wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        }

        // The configuration is sent even when disabling. The cast unboxes the Boolean that the
        // reflected method returns.
        boolean retVal = (boolean) method.invoke(wifiManager, wifiConfiguration, enabled);

        return retVal;
    }
}
