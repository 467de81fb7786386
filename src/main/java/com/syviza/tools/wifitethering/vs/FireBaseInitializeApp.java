package com.syviza.tools.wifitethering.vs;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * The Application class. It keeps a static instance for classes without a Context, starts
 * FastSave, and records once per start whether Google Play installed the app.
 */
public class FireBaseInitializeApp extends Application {

    private static FireBaseInitializeApp mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        FastSave.init(getApplicationContext());

        // The vs.activity screens read this flag instead of asking the package manager.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", IsGooglePlayUser());
    }

    public static synchronized FireBaseInitializeApp getInstance() {
        return mInstance;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * True once the remove-ads purchase has been saved.
     */
    public static boolean IsAdPurchased() {
        return FastSave.getInstance().getBoolean("REMOVE_ADS", false);
    }

    /**
     * True when the Play Store app installed this app. Any failed lookup counts as not a Play
     * user.
     */
    public static boolean IsGooglePlayUser() {
        try {
            Context context = getInstance().getApplicationContext();
            String installer;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installer = context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            } else {
                installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            }
            return "com.android.vending".equals(installer);
        } catch (Exception e) {
            return false;
        }
    }
}
