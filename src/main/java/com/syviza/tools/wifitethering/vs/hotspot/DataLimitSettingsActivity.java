/*
 * Preference screen for the hotspot data limit and activation settings, backed by the default
 * SharedPreferences. onCreate inflates the preferences, creates an interstitial manager so its ad
 * starts loading early, registers a broadcast receiver and a ListenerManager, and offers to
 * re-enable BootCompletedReceiver if it is disabled. onPostCreate starts TetheringService if it is
 * not already running. The receiver updates the data counter summary on "data.usage" and opens the
 * data limit screen on "unlock". Changes to the activation keys are passed on as "service.on"
 * broadcasts, and pressing back goes through the interstitial manager, whose callbacks finish the
 * activity.
 */
package com.syviza.tools.wifitethering.vs.hotspot;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syviza.tools.wifitethering.vs.EUGeneralHelper;
import com.syviza.tools.wifitethering.vs.R;
import com.syviza.tools.wifitethering.vs.appads.AdNetworkClass;
import com.syviza.tools.wifitethering.vs.appads.MyInterstitialAdsManager;
import com.syviza.tools.wifitethering.vs.hotspot.receiver.BootCompletedReceiver;
import com.syviza.tools.wifitethering.vs.hotspot.service.ServiceHelper;
import com.syviza.tools.wifitethering.vs.hotspot.service.TetheringService;

import java.util.Date;
import java.util.Map;

public class DataLimitSettingsActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * The "unlock" branch of the receiver cancels the notification that has this id.
     */
    private static final int NOTIFICATION_ID = 1234;
    /**
     * Assigned in loadPrefs. onCreate must call loadPrefs before registerListeners and
     * checkIfNotlocked, because both read it.
     */
    private SharedPreferences prefs;
    private BroadcastReceiver receiver;
    private ListenerManager listenerManager;
    ImageView img_back;
    private ServiceHelper serviceHelper;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        setContentView(R.layout.activity_data_limit_settings);
        // Created first so the asynchronous ad load can finish before the user presses back.
        // onBackPressed uses this manager.
        LoadInterstitialAd();
        // A VmPolicy built with no detect calls enables no checks, and setting it replaces any VM
        // policy set earlier.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        serviceHelper = new ServiceHelper(getApplicationContext());
        img_back = findViewById(R.id.img_back);

        // Order matters: registerListeners iterates prefs.getAll() and checkIfNotlocked reads a
        // flag from prefs, so prefs must exist first.
        loadPrefs();
        registerReceivers();
        registerListeners();
        checkIfNotlocked();

        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        startService();
        loadPrefs();
    }

    private void startService() {
        // The running check keeps a repeated onPostCreate from sending a second start request
        // while the service is running.
        if (!serviceHelper.isServiceRunning(TetheringService.class)) {
            Intent service = new Intent(this, TetheringService.class);
            service.putExtra("runFromActivity", true);
            startService(service);
        }
    }

    @SuppressWarnings("deprecation")
    private void registerReceivers() {
        receiver = new BroadcastReceiver() {

            @SuppressWarnings("deprecation")
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("data.usage".equals(intent.getAction())) {
                    PreferenceScreen counter = (PreferenceScreen) findPreference("data.limit.counter");
                    // Byte count sent by the broadcaster; it is 0 if the extra is missing.
                    long value = intent.getLongExtra("value", 0);

                    java.text.DateFormat df = DateFormat
                            .getDateFormat(getApplicationContext());
                    java.text.DateFormat tf = DateFormat
                            .getTimeFormat(getApplicationContext());
                    // The counter's start time. If it was never stored, the default of 0 gives the
                    // epoch, and the summary shows the formatted byte count followed by that date
                    // and time.
                    Date date = new Date(prefs.getLong(
                            "data.usage.removeAllData.timestamp", 0));

                    counter.setSummary(String.format("%s from %s %s",
                            com.syviza.tools.wifitethering.vs.Utils.humanReadableByteCount(value),
                            df.format(date), tf.format(date)));
                } else if ("unlock".equals(intent.getAction())) {
                    NotificationManager notificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(NOTIFICATION_ID);

                    PreferenceScreen main = (PreferenceScreen) findPreference("source.activation");
                    // Finds the index of the data.limit screen in the root adapter, then simulates
                    // a click at that index to open it. The system-dialogs broadcast then closes
                    // any open system dialogs before the hint is shown.
                    ListAdapter adapter = main.getRootAdapter();

                    PreferenceScreen desiredPreference = (PreferenceScreen) findPreference("data.limit");
                    for (int i = 0, size = adapter.getCount(); i < size; i++) {
                        Object item = adapter.getItem(i);
                        if (item.equals(desiredPreference)) {
                            main.onItemClick(null, null, i,
                                    0);
                            context.sendBroadcast(new Intent(
                                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

                            Toast.makeText(
                                    DataLimitSettingsActivity.this,
                                    "Please uncheck the property 'Data usage limit on' to unlock!",
                                    Toast.LENGTH_LONG).show();

                            break;
                        }
                    }
                }
            }
        };

        // onReceive acts only on "data.usage" and "unlock". The other actions match this filter
        // but fall through both branches with no effect.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.team10.mc.SpotHOTEXIT");
        intentFilter.addAction("clients");
        intentFilter.addAction("data.usage");
        intentFilter.addAction("unlock");
        intentFilter.addAction("wifi.default.refresh");
        intentFilter.addAction("change.cell.form");

        // On API 33 and above the receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }

    }

    private void loadPrefs() {
        prefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
    }

    @SuppressWarnings("deprecation")
    private void registerListeners() {
        // Unregistered in onDestroy, together with the broadcast receiver.
        listenerManager = new ListenerManager(this);
        listenerManager.registerAll();

        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            findPreference(entry.getKey());
            switch (entry.getKey()) {
                case "data.limit.value":
                    break;
            }
        }

    }

    private void checkIfNotlocked() {
        final ComponentName componentName = new ComponentName(this,
                BootCompletedReceiver.class);
        final PackageManager pm = getPackageManager();
        int status = pm.getComponentEnabledSetting(componentName);

        // Shows the prompt only when the boot receiver is explicitly disabled (neither ENABLED nor
        // DEFAULT) and the user has not chosen not to be reminded.
        if (status != PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                && status != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                && !prefs.getBoolean("autostart.blocked.donotremind", false)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.warning)
                    .setMessage(
                            "Startup application on system boot is currently blocked and therefore service cannot run properly.\n\n"
                                    + "Do you want to enable this setting?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(
                            R.string.yes,
                            new DialogInterface.OnClickListener() {
                                @SuppressWarnings("deprecation")
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Ticks the startup checkbox so the screen matches the
                                    // component state. DONT_KILL_APP enables the receiver without
                                    // stopping the running app.
                                    CheckBoxPreference startupPreference = (CheckBoxPreference) findPreference("activate.on.startup");
                                    startupPreference.setChecked(true);
                                    pm.setComponentEnabledSetting(
                                            componentName,
                                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                            PackageManager.DONT_KILL_APP);
                                    Toast.makeText(getApplicationContext(),
                                            R.string.on_startup_enable,
                                            Toast.LENGTH_LONG).show();

                                }
                            })
                    .setNeutralButton(
                            R.string.do_not_remind,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Once stored, this flag makes the check at the top of this
                                    // method skip the dialog on later launches.
                                    prefs.edit()
                                            .putBoolean(
                                                    "autostart.blocked.donotremind",
                                                    true).apply();
                                }
                            })
                    .setNegativeButton(
                            R.string.no, null)
                    .show();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The change listener is registered in onStart and onResume and removed in onPause and
        // onStop, so it is active only while the screen is in the foreground.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        // The finally block makes sure super.onDestroy runs even if unregisterReceiver throws, for
        // example because the receiver was not registered.
        try {
            unregisterReceiver(receiver);
            listenerManager.unregisterAll();
        } finally {
            super.onDestroy();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        switch (key) {
            case "activate.3g":
                sendBroadcast(new Intent("service.on"));
                break;
            case "activate.on.startup":
                // Reads the stored value back into the checkbox, so a change written elsewhere,
                // such as by the boot dialog, shows on screen.
                CheckBoxPreference pref = (CheckBoxPreference) findPreference(key);
                pref.setChecked(prefs.getBoolean(key, false));
                break;
            case "activate.tethering":
                sendBroadcast(new Intent("service.on"));
                break;
        }

    }

    private void restartApp() {
        try {
            Intent i = new Intent(getApplicationContext(),
                    DataLimitSettingsActivity.class);
            // Uses request code 123456 with FLAG_CANCEL_CURRENT, which replaces any earlier
            // pending intent for this activity. The alarm relaunches it 100 ms later, and finish
            // in the finally block closes the current instance even if scheduling throws.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    getApplicationContext(), 123456, i,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 100,
                    pendingIntent);

        } finally {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 12345 is handled, and only the first result is checked; a restart
        // happens just when that first permission was granted.
        if (requestCode == 12345) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                restartApp();
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        prefs.registerOnSharedPreferenceChangeListener(this);
        AdMobConsent();
    }

    MyInterstitialAdsManager interstitialAdManager;

    private void AdMobConsent() {

        LoadBannerAd();

    }

    private void LoadBannerAd() {

        // Called from onResume through AdMobConsent, so the banner in ad_layout is requested again
        // each time the screen resumes.
        AdNetworkClass.ShowBannerAd(this,
                findViewById(R.id.ad_layout));
    }

    private void LoadInterstitialAd() {
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {
                BackScreen();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // The manager is set in onCreate, so the direct BackScreen call is used only if this runs
        // before onCreate has assigned it.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(DataLimitSettingsActivity.this);
        } else {
            BackScreen();
        }
        // The default back handling runs after the manager call returns, and the transition
        // animation is turned off here as well as in BackScreen.
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        // Sets back to true the flag that DisplayInterstitialAd cleared before showing the ad;
        // this runs on both the success and the failure callback.
        EUGeneralHelper.is_show_open_ad = true;
        DataLimitSettingsActivity.this.finish();
        overridePendingTransition(0, 0);
    }
}
