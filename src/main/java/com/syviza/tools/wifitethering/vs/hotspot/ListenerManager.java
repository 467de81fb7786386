/*
 * Attaches and detaches the two preference listeners of the data limit settings screen, finding
 * each preference by its key. Both methods need the keys "activate.on.startup" and
 * "data.limit.counter" to exist in the loaded preferences. registerAll also needs them to be a
 * check box and a PreferenceScreen, for the casts. unregisterAll clears the same two listeners by
 * setting them to null.
 */
package com.syviza.tools.wifitethering.vs.hotspot;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.syviza.tools.wifitethering.vs.hotspot.receiver.BootCompletedReceiver;

/**
 * Holds the preference listeners of DataLimitSettingsActivity: the start-on-boot check box and the
 * data counter's reset.
 */
public class ListenerManager {
    /**
     * The owning screen, used for preference lookups, the package manager and the default shared
     * preferences.
     */
    private DataLimitSettingsActivity activity;

    public ListenerManager(DataLimitSettingsActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    public void registerAll() {
        CheckBoxPreference onStartup = (CheckBoxPreference) activity.findPreference("activate.on.startup");
        onStartup.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Enables or disables the boot receiver so the service starts on boot only when
                // checked.
                int state = (Boolean) newValue
                        ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                // The enabled state persists across reboots, so the boot receiver stays as last
                // chosen; DONT_KILL_APP keeps the app process running through the change.
                activity.getPackageManager().setComponentEnabledSetting(
                        new ComponentName(activity, BootCompletedReceiver.class),
                        state, PackageManager.DONT_KILL_APP);
                // Returning true lets the check box store the new value.
                return true;
            }
        });

        PreferenceScreen counter = (PreferenceScreen) activity.findPreference("data.limit.counter");
        counter.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Resets the counter: TetheringService counts again from this time.
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putLong("data.usage.removeAllData.timestamp", System.currentTimeMillis())
                        .apply();
                // True marks the click as handled.
                return true;
            }
        });
    }

    @SuppressWarnings("deprecation")
    public void unregisterAll() {
        // Setting the listeners to null drops the anonymous classes' references to the activity.
        activity.findPreference("activate.on.startup").setOnPreferenceChangeListener(null);
        activity.findPreference("data.limit.counter").setOnPreferenceClickListener(null);
    }
}
