package com.syviza.tools.wifitethering.vs.hotspot.service;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceHelper {
    private Context context;

    public ServiceHelper(Context context) {
        this.context = context;
    }

    /**
     * True when a service of this class is among the running services. From Android O,
     * getRunningServices only lists the caller's own services, which is all this needs.
     */
    @SuppressWarnings("deprecation")
    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
