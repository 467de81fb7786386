/*
 * Runs one hotspot on/off request off the main thread and reports the outcome to a listener on the
 * main thread. setEnable stores the network name and password and starts the task. doInBackground
 * picks the ConnectivityManager path on API 26+ or the WifiManager path on older versions and
 * reduces the outcome to a code. onPostExecute maps that code to the listener, and for a plain
 * failure it also resets the hotspot icon and label held statically by WiFiHotspotActivity.
 */
package com.syviza.tools.wifitethering.vs.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.syviza.tools.wifitethering.vs.R;
import com.syviza.tools.wifitethering.vs.WiFiHotspotActivity;
import com.syviza.tools.wifitethering.vs.taskmanager.TaskForHigherDevices;
import com.syviza.tools.wifitethering.vs.taskmanager.TaskForLoverDevices;

public class AsyncTaskWifi extends AsyncTask<Boolean, Void, Integer> {

    /**
     * Optional; if it is left null, onPostExecute does nothing at all, including the view reset.
     */
    private OnWifiTetheringListener onWifiTetheringListener;
    private String name;
    private String pass;
    /**
     * Used only in onPostExecute to look up the "hotspot on" label string.
     */
    Context mContext;

    public AsyncTaskWifi(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnWifiTetheringListener(OnWifiTetheringListener onWifiTetheringListener) {
        this.onWifiTetheringListener = onWifiTetheringListener;
    }

    /**
     * AsyncTask runs each instance only once, so calling setEnable a second time on the same
     * object throws IllegalStateException. Name and pass must be set before execute, because
     * doInBackground reads them.
     */
    public void setEnable(boolean enable, String name, String pass) {
        this.name = name;
        this.pass = pass;
        this.execute(enable);
    }

    @Override
    public Integer doInBackground(Boolean... booleans) {
        // Result codes: 0 means the call returned false, 1 means success, and 2 means an exception
        // was thrown.
        int result = 0;
        try {
            Boolean enable = booleans[0];
            // Above N_MR1 (API 25) means API 26 (Android O) and later, which use the
            // ConnectivityManager path. Older versions use WifiManager.setWifiApEnabled, which
            // needs name and pass.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                TaskForHigherDevices taskManager = new TaskForHigherDevices();
                if (enable) {
                    if (taskManager.startTethering()) {
                        result = 1;
                    }
                } else {
                    if (taskManager.stopTethering()) {
                        result = 1;
                    }
                }

            } else {
                // Only this path uses the stored name and pass; the API 26+ path ignores them.
                TaskForLoverDevices taskForLoverDevices = new TaskForLoverDevices();
                if (taskForLoverDevices.setWifiTetheringEnabled(enable, name, pass)) {
                    result = 1;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, whether reflection or a null argument, is turned into code 2 instead of
            // crashing the background thread.
            result = 2;
        }

        return result;
    }

    @Override
    public void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (onWifiTetheringListener == null) {
            return;
        }
        // Code 1 reports success as enabled(true) whether the request was to start or to stop, so
        // the listener has to know which one it asked for.
        switch (integer) {
            case 1:
                onWifiTetheringListener.onWifiTetheringEnabled(true);
                break;
            case 2:
                onWifiTetheringListener.onWifiTetheringError();
                break;
            case 0:
                onWifiTetheringListener.onWifiTetheringEnabled(false);
                // Both static views are checked for null before use, which covers the case where
                // the activity has not set them. The label is switched back to the "turn on" text.
                if (WiFiHotspotActivity.img_hotspot_service != null && WiFiHotspotActivity.txt_hotspot_on_off != null) {
                    WiFiHotspotActivity.img_hotspot_service.setImageResource(R.drawable.ic_service_off);
                    WiFiHotspotActivity.txt_hotspot_on_off.setText(mContext.getResources().getString(R.string.lbl_hotspot_on));
                }
                break;
        }
    }

    public interface OnWifiTetheringListener {
        void onWifiTetheringEnabled(boolean enable);

        void onWifiTetheringError();
    }
}
