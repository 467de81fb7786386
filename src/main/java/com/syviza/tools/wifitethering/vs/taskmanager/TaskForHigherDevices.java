/*
 * Starts and stops Wi-Fi tethering by calling ConnectivityManager's startTethering and
 * stopTethering, which it looks up by reflection at call time. Both methods get the application
 * context from FireBaseInitializeApp. Any reflection failure is thrown to the caller, and
 * AsyncTaskWifi turns it into its error result.
 */
package com.syviza.tools.wifitethering.vs.taskmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.syviza.tools.wifitethering.vs.FireBaseInitializeApp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class TaskForHigherDevices {
    private static final String TAG = "From android O";
    /**
     * The same tethering type is passed to both the start and the stop call, so stop targets the
     * kind of tether that start enabled.
     */
    private static final int TETHERING_WIFI = 0;

    public boolean startTethering() throws Exception {

        Context c = FireBaseInitializeApp.getInstance().getApplicationContext();
        Class dynamicClass = new TaskClassMaker().createClass(c);
        // The class built here must declare a constructor taking one int, or
        // getDeclaredConstructor throws NoSuchMethodException. The instance made with 0 is passed
        // as the callback argument of startTethering.
        Constructor dynamicClassConstruct = dynamicClass.getDeclaredConstructor(int.class);
        Object dynamicClassInst = dynamicClassConstruct.newInstance(0);

        ConnectivityManager cm = c.getSystemService(ConnectivityManager.class);
        // The lookup must match the parameter types exactly, including the nested
        // OnStartTetheringCallback class loaded by name. Class.forName throws
        // ClassNotFoundException if that class is not present.
        Method startTetheringMethod =  cm.getClass().getDeclaredMethod("startTethering",int.class, boolean.class, Class.forName("android.net.ConnectivityManager$OnStartTetheringCallback"), Handler.class);
        if (startTetheringMethod == null) {
            Log.e(TAG, "startTetheringMethod is null");
            return false;
        }
        // A Handler on the main looper is supplied together with the callback object. Returning
        // true only means the invoke did not throw.
        startTetheringMethod.invoke(cm, TETHERING_WIFI, false, dynamicClassInst, new Handler(Looper.getMainLooper()));

        return true;
    }

    public boolean stopTethering() throws Exception {
        Context c = FireBaseInitializeApp.getInstance().getApplicationContext();
        ConnectivityManager cm = c.getSystemService(ConnectivityManager.class);

        Method stopTetheringMethod =  cm.getClass().getDeclaredMethod("stopTethering", int.class);
        if (stopTetheringMethod == null) {
            Log.e(TAG, "stopTetheringMethod is null");
            return false;
        }
        stopTetheringMethod.invoke(cm, TETHERING_WIFI);
        return true;
    }
}
