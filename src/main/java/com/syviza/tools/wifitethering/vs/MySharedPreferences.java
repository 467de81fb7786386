/*
 * Stores hotspot and device values in Android SharedPreferences, using two stores. Instance
 * methods read and write per-device values (device number, log usage, start time, IP, MAC, data
 * usage) in a private file named "MySharedPreferences", through one editor created by the
 * constructor. Static methods read and write the hotspot service switch and the battery limit in
 * the default shared preferences. Every setter commits synchronously. Getters return 0, false or
 * "" when a key is unset, except the battery limit, which defaults to 20.
 */
package com.syviza.tools.wifitethering.vs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MySharedPreferences {
	private String PREF_MANAGER_NAME = "MySharedPreferences";
	
	int PREF_MANAGER_MODE = Context.MODE_PRIVATE;

	SharedPreferences shared_prefs;
	/**
	 * One editor is taken in the constructor and reused by every instance setter; each put is
	 * followed by its own commit.
	 */
	SharedPreferences.Editor shared_editor;
	
	private String DEVICE_DATA_USAGE_KEY = "data_usage";
	public String DEVICE_NUMBER_KEY = "device_no";
	public String DEVICE_LOG_USAGE_KEY = "log_usage";
	private String START_TIME_KEY = "start_time";
	private String DEVICE_IP_KEY = "device_ip";
	private String DEVICE_MAC_KEY = "device_mac";
	
	/**
	 * Public so other classes can use the same key; the static methods below store it in the
	 * default preferences, not in the "MySharedPreferences" file.
	 */
	public static final String HOTSPOT_ON_OFF_KEY = "hotspot_on_off";
	
	public static final String DATA_LIMIT_KEY = "data_limit";
	public static final String TIME_LIMIT_KEY = "time_limit";
	
	public static final String BATTERY_PERCENTAGE_KEY = "battery_percentage";

	public MySharedPreferences(Context ctx)
	{
		shared_prefs = ctx.getSharedPreferences(PREF_MANAGER_NAME, PREF_MANAGER_MODE);
		shared_editor = shared_prefs.edit();
	}

	/**
	 * Writes to the default shared preferences, a different file from the instance store, so
	 * instance getters never see this key.
	 */
	public static void SetHotspotOnOffService(Context ctx, boolean value)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean(HOTSPOT_ON_OFF_KEY, value);

		// commit writes synchronously on the calling thread, so the value is on disk before the
		// method returns.
		editor.commit();
	}

	public static boolean GetHotspotOnOffService(Context ctx)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);

		return preferences.getBoolean(HOTSPOT_ON_OFF_KEY, false);
	}

	public int GetDeviceNumber()
	{
		return shared_prefs.getInt(DEVICE_NUMBER_KEY, 0);
	}

	public void SetDeviceNumber(int value)
	{
		shared_editor.putInt(DEVICE_NUMBER_KEY, value);
		shared_editor.commit();
	}

	/**
	 * Stored as a long, so values beyond the int range are kept; the default is 0 when unset.
	 */
	public long GetLogUsage()
	{
		return shared_prefs.getLong(DEVICE_LOG_USAGE_KEY, 0);
	}
	public void SetLogUsage(long value)
	{
		shared_editor.putLong(DEVICE_LOG_USAGE_KEY, value);
		shared_editor.commit();
	}
	
	/**
	 * Stored and returned as a string in whatever form the caller supplies; "" means no start time
	 * was saved.
	 */
	public String GetHotspotStartTime()
	{
		return shared_prefs.getString(START_TIME_KEY, "");
	}
	
	public void SetHotspotStartTime(String value)
	{
		shared_editor.putString(START_TIME_KEY, value);
		shared_editor.commit();
	}
	
	public String GetHotspotDeviceIP()
	{
		return shared_prefs.getString(DEVICE_IP_KEY, "");
	}
	
	public void SetHotspotDeviceIP(String value)
	{
		shared_editor.putString(DEVICE_IP_KEY, value);
		shared_editor.commit();
	}
	
	public String GetDeviceMAC()
	{
		return shared_prefs.getString(DEVICE_MAC_KEY, "");
	}
	
	public void SetDeviceMAC(String value)
	{
		shared_editor.putString(DEVICE_MAC_KEY, value);
		shared_editor.commit();
	}
	
	public String GetDeviceDataUsage()
	{
		return shared_prefs.getString(DEVICE_DATA_USAGE_KEY, "");
	}
	
	public void SetDeviceDataUsage(String usage)
	{
		shared_editor.putString(DEVICE_DATA_USAGE_KEY, usage);
		shared_editor.commit();
	}


	public static void SetBatteryLimitValue(Context ctx, int value)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putInt(BATTERY_PERCENTAGE_KEY, value);

		editor.commit();
	}

	public static int GetBatteryLimitValue(Context ctx)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);

		// With no saved value, the limit reads as 20.
		return preferences.getInt(BATTERY_PERCENTAGE_KEY, 20);
	}
}
