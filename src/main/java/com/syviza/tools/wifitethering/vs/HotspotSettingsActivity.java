/*
 * Lets the user review the hotspot name and password and set automatic shut-off rules based on
 * elapsed time, data used and battery level. On creation it reads the access-point state through
 * HotspotHelper, fills the name and password fields, restores the saved battery choice, and labels
 * the apply button from the "hotspot running" flag in preferences. Pressing apply either starts
 * the hotspot and then applies the limits, or applies them directly. Each non-zero limit is handed
 * to a helper alarm or a background service together with the current name and password. The
 * shared state lives in preferences and in time_val, data_limit_value and battery_limit_value,
 * which the handlers fill before SetSettingsProcess reads them.
 */
package com.syviza.tools.wifitethering.vs;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.syviza.tools.wifitethering.vs.appads.AdNetworkClass;
import com.syviza.tools.wifitethering.vs.hotspot.DataLimitSettingsActivity;
import com.syviza.tools.wifitethering.vs.receivers.ConnectReceiver;
import com.syviza.tools.wifitethering.vs.receivers.WifiHotspotReceiver;
import com.syviza.tools.wifitethering.vs.service.BatteryServiceStatus;
import com.syviza.tools.wifitethering.vs.service.TrafficStatsService;
import com.syviza.tools.wifitethering.vs.util.AppUtil;
import com.syviza.tools.wifitethering.vs.util.AsyncTaskWifi;
import com.syviza.tools.wifitethering.vs.util.CheckSystemSettings;
import com.syviza.tools.wifitethering.vs.util.HotspotHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public class HotspotSettingsActivity extends AppCompatActivity implements WifiHotspotReceiver.OnWifiHotspotStateChangeListener, ConnectReceiver.OnConnectNetworkListener {

    /**
     * Static handle to the live instance, assigned in onCreate so other classes can reach it;
     * onDestroy clears it.
     */
    public static Activity app_settings_activity;

    private IntentFilter intFilterTraffic, intAPChange, intConnectChange;
    ImageView img_back, img_pw_show_hide, img_select_time;
    EditText et_hotspot_name, et_hotspot_password;
    RelativeLayout rel_set_settings;
    TextView txt_apply_settings, txt_time;
    Spinner spinner_battery_limit;
    Animation push_animation;

    /**
     * Tracks what the eye button last set; because it starts true, the first press masks the
     * password.
     */
    private boolean isShowPass = true;
    /**
     * action becomes 1 for enabling or enabled states and 0 for disabling, disabled or failed
     * states. time_val holds the auto-off delay in minutes from the time picker, and 0 means no
     * time limit.
     */
    int action, time_val = 0;
    /**
     * Byte limit sent in the limit_data broadcast; zero makes SetSettingsProcess skip the data
     * limit.
     */
    long data_limit_value = 0;
    /**
     * Numeric battery limit parsed from array_battery_limit_value; zero makes SetSettingsProcess
     * skip the battery service.
     */
    int battery_limit_value = 0;
    String wifi_name = "";
    String wifi_password = "";
    MySharedPreferences mPreferences;
    ArrayAdapter adapter_battery_limit;
    String[] array_battery_limit, array_battery_limit_value;
    String selected_battery_limit;
    /**
     * Set true once an auto-off time has been handed to the helper; onCreate resets it to false.
     */
    boolean isSetTimeTurnOffWifiHotspot;

    private HotspotHelper hotspothelper;
    private WifiHotspotReceiver wifiHotspotReceiver;
    private ConnectReceiver connectReceiver;
    LinearLayout lin_data_limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotspot_settings);
        app_settings_activity = this;
        push_animation = AnimationUtils.loadAnimation(HotspotSettingsActivity.this, R.anim.view_push);
        // Every state query and auto-off alarm operation on this screen goes through this one
        // helper instance.
        hotspothelper = HotspotHelper.getInstance();
        mPreferences = new MySharedPreferences(this);

        // The two arrays are parallel: the label at index i pairs with the value at index i. The
        // spinner listener and SetBatteryLimitData both depend on matching order and length.
        array_battery_limit = getResources().getStringArray(R.array.array_battery_limit);
        array_battery_limit_value = getResources().getStringArray(R.array.array_battery_limit_value);

        img_back = findViewById(R.id.img_back);
        et_hotspot_name = findViewById(R.id.settings_et_hotspot_name);
        et_hotspot_password = findViewById(R.id.settings_et_hotspot_password);
        img_pw_show_hide = findViewById(R.id.settings_img_pw_show_hide);
        txt_time = findViewById(R.id.settings_txt_time);
        img_select_time = findViewById(R.id.settings_img_select_time);
        lin_data_limit = findViewById(R.id.ll_datalimit);
        spinner_battery_limit = findViewById(R.id.settings_spinner_battery_limit);
        // The adapter is built from the label array, so spinner positions are valid indices into
        // both arrays.
        adapter_battery_limit = ArrayAdapter.createFromResource(HotspotSettingsActivity.this, R.array.array_battery_limit, R.layout.spinner_list);
        adapter_battery_limit.setDropDownViewResource(R.layout.spinner_dropdown_list);
        spinner_battery_limit.setAdapter(adapter_battery_limit);
        rel_set_settings = findViewById(R.id.settings_rel_apply_settings);
        txt_apply_settings = findViewById(R.id.settings_txt_apply_settings);

        // Must run after the views are looked up, because it writes into the name fields and the
        // apply button label.
        CheckHotspotStatus();
        SetBatteryLimitData();
        this.isSetTimeTurnOffWifiHotspot = false;

        img_back.setOnClickListener(view -> {
            view.startAnimation(push_animation);
            onBackPressed();
        });

        lin_data_limit.setOnClickListener(view -> startActivity(new Intent(HotspotSettingsActivity.this, DataLimitSettingsActivity.class)));

        spinner_battery_limit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selected_battery_limit = array_battery_limit[spinner_battery_limit.getSelectedItemPosition()];
                // Integer.parseInt throws if the matching value entry is not a plain integer. The
                // choice is saved at once, so it persists even if apply is never pressed.
                battery_limit_value = Integer.parseInt(array_battery_limit_value[spinner_battery_limit.getSelectedItemPosition()]);
                MySharedPreferences.SetBatteryLimitValue(HotspotSettingsActivity.this, battery_limit_value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        img_select_time.setOnClickListener(view -> {
            view.startAnimation(push_animation);
            showTimePickerDialog();
        });

        img_pw_show_hide.setOnClickListener(view -> {
            view.startAnimation(push_animation);

            // The selection is captured before the transformation method is swapped and restored
            // afterwards, so the cursor position survives the toggle.
            int startSelection = et_hotspot_password.getSelectionStart();
            int endSelection = et_hotspot_password.getSelectionEnd();

            if (isShowPass) {
                img_pw_show_hide.setImageResource(R.drawable.eye_off);
                et_hotspot_password.setTransformationMethod(new PasswordTransformationMethod());
                isShowPass = false;
            } else {
                img_pw_show_hide.setImageResource(R.drawable.eye_on);
                isShowPass = true;
                et_hotspot_password.setTransformationMethod(null);
            }
            et_hotspot_password.setSelection(startSelection, endSelection);
        });

        rel_set_settings.setOnClickListener(view -> {
            // Refreshes state from the system first, because that also rewrites the preference
            // flag read next. For example, if the hotspot was turned off outside the app, state 11
            // clears the flag and this press starts the hotspot instead of only applying limits.
            // The refresh also refills the fields, so the typed name and password are put back
            // before a start.
            String typed_name = et_hotspot_name.getText().toString(), typed_password = et_hotspot_password.getText().toString();
            CheckWifiHotspotState(false);

            boolean isStart = MySharedPreferences.GetHotspotOnOffService(HotspotSettingsActivity.this);
            if (isStart) {
                SetSettingsProcess();
            } else {
                et_hotspot_name.setText(typed_name);
                et_hotspot_password.setText(typed_password);
                StartHotspot();
            }
        });

        CheckSystemSettings.checkWriteSetting(HotspotSettingsActivity.this);
        CheckWifiHotspotState(false);
        // Builds the intent filters once and a fresh pair of receivers wired to this activity's
        // listener callbacks.
        StartReceivers();

        // Name and password are not editable from Android 8 on
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            // Non-focusable fields still display their text but cannot be edited with the
            // keyboard.
            et_hotspot_name.setFocusable(false);
            et_hotspot_password.setFocusable(false);
        }
    }

    /**
     * Picks the apply or start-and-apply label from the flag that CheckWifiHotspotState has just
     * refreshed.
     */
    private void CheckHotspotStatus() {
        CheckWifiHotspotState(false);
        boolean isStart = MySharedPreferences.GetHotspotOnOffService(HotspotSettingsActivity.this);

        if (isStart) {
            txt_apply_settings.setText(getResources().getString(R.string.lbl_apply_settings));
        } else {
            txt_apply_settings.setText(getResources().getString(R.string.lbl_start_apply_settings));
        }
    }

    private void SetBatteryLimitData() {
        //Select the saved battery limit value
        battery_limit_value = MySharedPreferences.GetBatteryLimitValue(HotspotSettingsActivity.this);
        ArrayList<String> list_time_value = new ArrayList<String>(Arrays.asList(array_battery_limit_value));
        // Matches on the string form of the saved integer; for example, a saved 20 finds the entry
        // "20". indexOf returns -1 when no entry matches.
        int position = list_time_value.indexOf(String.valueOf(battery_limit_value));

        spinner_battery_limit.setSelection(position);
    }

    /**
     * The dialog opens at 00:00 in 24-hour mode, so the chosen hour and minute are read as a
     * duration, not as a clock time.
     */
    private void showTimePickerDialog() {
        TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int task_hour, int task_minute) {
                StringBuffer stringBuffer = new StringBuffer();
                // Label examples: 0:45 gives "45 minute", 2:00 gives "2 hour", and 1:30 gives "1
                // hour 30 minute". Choosing 0:00 shows "0 minute" and leaves time_val at 0, which
                // SetSettingsProcess treats as no time limit.
                if (task_hour == 0) {
                    stringBuffer.append(task_minute);
                    stringBuffer.append(" minute");
                } else if (task_minute == 0) {
                    stringBuffer.append(task_hour);
                    stringBuffer.append(" hour");
                } else {
                    stringBuffer.append(task_hour);
                    stringBuffer.append(" hour ");
                    stringBuffer.append(task_minute);
                    stringBuffer.append(" minute");
                }

                txt_time.setText(stringBuffer.toString());
                // Converts to minutes; for example, 1:30 gives 90.
                time_val = (task_hour * 60) + task_minute;
            }
        };

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.MyDialogTheme, onTimeSetListener, 0, 0, true);

        timePickerDialog.setTitle("Please select time\n          (HH : mm)");
        timePickerDialog.show();
    }

    /**
     * Filters are created only on the first call; the receivers are recreated on every call.
     */
    public void StartReceivers() {
        if (intFilterTraffic == null) {
            this.intFilterTraffic = new IntentFilter();
            this.intFilterTraffic.addAction("traffic_change");
            this.intFilterTraffic.addAction("error");
        }

        if (intAPChange == null) {
            intAPChange = new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED");
        }

        if (intConnectChange == null) {
            this.intConnectChange = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        }

        //Create receivers
        wifiHotspotReceiver = new WifiHotspotReceiver();
        wifiHotspotReceiver.setOnWifiHotspotStateChangeListener(HotspotSettingsActivity.this);
        connectReceiver = new ConnectReceiver();
        connectReceiver.setOnConnectNetworkListener(HotspotSettingsActivity.this);
    }

    /**
     * Each limit is applied on its own, and a zero value skips it. The success toast appears if at
     * least one of the three values is non-zero.
     */
    private void SetSettingsProcess() {
        CheckSystemSettings.hideSoftInput(HotspotSettingsActivity.this);

        if (time_val != 0) {
            SetWiFiHotspotOffTime();
        }
        if (data_limit_value != 0) {
            SetWiFiHotspotDataLimit();
        }
        if (battery_limit_value != 0) {
            MySharedPreferences.SetBatteryLimitValue(HotspotSettingsActivity.this, battery_limit_value);
            SetWiFiHotspotBatteryLimit();
        }
        if (time_val == 0 && data_limit_value == 0 && battery_limit_value == 0) {
            EUGeneralClass.ShowErrorToast(HotspotSettingsActivity.this, "Set atleast single settings from Time Limit, Data Limit or Battery Limit!");
        } else {
            EUGeneralClass.ShowSuccessToast(HotspotSettingsActivity.this, "Hotspot settings set successfully!");
        }
    }

    /**
     * Maps the helper's state code. Every branch first fills the fields from saved or default
     * values, and the enabling and enabled branches then overwrite them with the system's current
     * configuration. If the state query throws, the exception is printed and the fields keep their
     * previous text.
     */
    private void CheckWifiHotspotState(boolean isOnWifiHotspotChange) {
        try {
            int state = hotspothelper.getState();
            switch (state) {
                case 10: // disabling
                    setNameWifiDefault();
                    setStateWifiHotspotInActive(isOnWifiHotspotChange);
                    break;
                case 11: // disabled
                    setNameWifiDefault();
                    setStateWifiHotspotInActive(isOnWifiHotspotChange);

                    MySharedPreferences.SetHotspotOnOffService(HotspotSettingsActivity.this, false);
                    break;
                case 12: // enabling
                    setNameWifiDefault();
                    setStateWifiHotspotActive(hotspothelper.getWifiManager());

                    MySharedPreferences.SetHotspotOnOffService(HotspotSettingsActivity.this, true);
                    break;
                case 13: // enabled
                    setNameWifiDefault();
                    setStateWifiHotspotActive(hotspothelper.getWifiManager());

                    break;
                case 14: // failed
                    setNameWifiDefault();
                    setStateWifiHotspotInActive(isOnWifiHotspotChange);

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: for a Build.MODEL of "AB 12", the default name is "AB12" and the default password
     * is "AB12123".
     */
    private void setNameWifiDefault() {
        AppUtil.Setting setting = AppUtil.getInstance().getSetting();

        boolean isRemember = setting.isRememberWifi();
        String defaultSSID = Build.MODEL, defaultPassword, ssid, pass;

        defaultSSID = defaultSSID.replaceAll(" ", "");
        defaultPassword = defaultSSID + "123";

        if (isRemember) {
            // On API 25 and below, a remembered but empty name becomes "Wifi-" plus manufacturer,
            // a space and model with spaces kept, and an empty password stays empty. On API 26 and
            // above, empty values fall back to the defaults.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                ssid = setting.getWifiName();
                pass = setting.getWifiPass();

                if (ssid == null || ssid.isEmpty()) {
                    ssid = "Wifi-" + Build.MANUFACTURER + " " + Build.MODEL;
                }
                if (pass == null || pass.isEmpty()) {
                    pass = "";
                }
            } else {
                ssid = setting.getWifiName();
                pass = setting.getWifiPass();

                if (ssid == null || ssid.isEmpty()) {
                    ssid = defaultSSID;
                }
                if (pass == null || pass.isEmpty()) {
                    pass = defaultPassword;
                }
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ssid = "";
            pass = "";
        } else {
            ssid = defaultSSID;
            pass = defaultPassword;
        }

        et_hotspot_name.setText(ssid);
        et_hotspot_password.setText(pass);
        // Places the cursor at the end of the name.
        et_hotspot_name.setSelection(et_hotspot_name.getText().length());
    }

    /**
     * Cancels any pending auto-off alarm so it cannot fire for a hotspot that is already off, then
     * clears the running flag.
     */
    private void setStateWifiHotspotInActive(boolean isOnWifiHotspotChange) {
        action = 0;

        //Cancel Alarm manager
        boolean isAlarmSet = hotspothelper.checkAlarmTurnOffWifiHotspot();
        if (isAlarmSet) {
            hotspothelper.stopServiceTurnOffWifiHotspot();
        }

        MySharedPreferences.SetHotspotOnOffService(HotspotSettingsActivity.this, false);
    }

    /**
     * Marks the hotspot as running, then replaces the fields with the name and key the system
     * actually uses.
     */
    private void setStateWifiHotspotActive(WifiManager wifiManager) {
        action = 1;

        MySharedPreferences.SetHotspotOnOffService(HotspotSettingsActivity.this, true);
        setNameAndPassWifiHotspotEnable(wifiManager);
    }

    /**
     * Order matters: it first requests the hotspot with the field values, then updates the main
     * screen and the running flag, and only then applies the limits, which read those same fields.
     */
    private void StartHotspot() {
        StartOrStopHotspotWifi(true);
        CheckSystemSettings.hideSoftInput(HotspotSettingsActivity.this);

        mPreferences.SetLogUsage(0);

        //Show the hotspot as on in the main screen
        if (WiFiHotspotActivity.img_hotspot_service != null && WiFiHotspotActivity.txt_hotspot_on_off != null) {
            WiFiHotspotActivity.img_hotspot_service.setImageResource(R.drawable.ic_service_on);
            WiFiHotspotActivity.txt_hotspot_on_off.setText(getResources().getString(R.string.lbl_hotspot_off));
        }

        txt_apply_settings.setText(getResources().getString(R.string.lbl_apply_settings));
        MySharedPreferences.SetHotspotOnOffService(HotspotSettingsActivity.this, true);

        SetSettingsProcess();
    }

    /**
     * An empty name is replaced with Build.MODEL, which keeps its spaces, unlike the default in
     * setNameWifiDefault. The password may be empty. The name and password are saved only when
     * remembering is on.
     */
    private void StartOrStopHotspotWifi(boolean enable) {
        String ssid = et_hotspot_name.getText().toString();
        if (ssid.isEmpty()) {
            ssid = Build.MODEL;
            et_hotspot_name.setText(ssid);
        }
        String pass = et_hotspot_password.getText().toString();

        setTextNameAndPassWifiHotspot(ssid, pass);

        new AsyncTaskWifi(this).setEnable(enable, ssid, pass);

        AppUtil.Setting setting = AppUtil.getInstance().getSetting();
        if (setting.isRememberWifi()) {
            setting.saveWifi(ssid, pass);
        }
    }

    /**
     * Cancels any existing alarm first so only one auto-off timer is pending. The duration in
     * milliseconds is minutes times 60000; for example, 90 minutes gives 5,400,000. The largest
     * picker value, 23:59, is 1439 minutes or 86,340,000 ms, which fits in an int.
     */
    public void SetWiFiHotspotOffTime() {
        //Cancel Alarm manager
        boolean isAlarmSet = hotspothelper.checkAlarmTurnOffWifiHotspot();
        if (isAlarmSet) {
            hotspothelper.stopServiceTurnOffWifiHotspot();
        }

        int duration = 1000 * 60 * (time_val);
        SetAutomaticTurnOffWifiHotspotByTime(duration);
    }

    /**
     * A running traffic service is stopped and started again so it receives fresh name and
     * password extras. Either way it is started as a foreground service.
     */
    public void SetWiFiHotspotDataLimit() {
        // Start Service
        boolean isTrafficServiceRunning = TrafficStatsService.IsTrafficServiceRunning();
        Intent service_intent = new Intent(HotspotSettingsActivity.this, TrafficStatsService.class);
        String wifi_name = et_hotspot_name.getText().toString();
        String wifi_password = et_hotspot_password.getText().toString();

        if (!isTrafficServiceRunning) {
            service_intent.putExtra("wifi_name", wifi_name);
            service_intent.putExtra("wifi_pass", wifi_password);
            ContextCompat.startForegroundService(HotspotSettingsActivity.this, service_intent);
        } else {
            stopService(service_intent);
            service_intent.putExtra("wifi_name", wifi_name);
            service_intent.putExtra("wifi_pass", wifi_password);
            ContextCompat.startForegroundService(HotspotSettingsActivity.this, service_intent);
        }

        // Announces the active limit: status 1 together with data_limit_value in bytes.
        Intent dataIntent = new Intent("limit_data");
        dataIntent.putExtra("limit_data_status", 1);
        dataIntent.putExtra("limit_data_byte", data_limit_value);
        sendBroadcast(dataIntent);
    }

    /**
     * Reads the access-point configuration through reflection on WifiManager. Any failure, such as
     * a missing method, denied access or a null result, is caught and printed, and the fields keep
     * the values setNameWifiDefault gave them.
     */
    private void setNameAndPassWifiHotspotEnable(WifiManager wifiManager) {
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
            if (method != null) {
                WifiConfiguration wifiConfiguration = (WifiConfiguration) method.invoke(wifiManager);

                et_hotspot_name.setText(wifiConfiguration.SSID);
                et_hotspot_password.setText(wifiConfiguration.preSharedKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the battery service if it is already running so it picks up the current name and
     * password. It is started with startService, not as a foreground service.
     */
    public void SetWiFiHotspotBatteryLimit() {
        // Start Service
        boolean isBatteryServiceRunning = BatteryServiceStatus.IsBatteryServiceRunning();
        Intent service_intent = new Intent(HotspotSettingsActivity.this, BatteryServiceStatus.class);
        String wifi_name = et_hotspot_name.getText().toString();
        String wifi_password = et_hotspot_password.getText().toString();

        if (isBatteryServiceRunning) {
            stopService(service_intent);
        }

        service_intent.putExtra("wifi_name", wifi_name);
        service_intent.putExtra("wifi_pass", wifi_password);
        startService(service_intent);

        MySharedPreferences.SetBatteryLimitValue(HotspotSettingsActivity.this, battery_limit_value);
    }

    private void setTextNameAndPassWifiHotspot(String name, String pass) {
    }

    /**
     * The name and password are trimmed here, while the data and battery services receive them
     * untrimmed. The minute count is saved alongside the millisecond duration passed to the
     * helper.
     */
    private void SetAutomaticTurnOffWifiHotspotByTime(int duration) {
        try {
            this.isSetTimeTurnOffWifiHotspot = true;

            String name = et_hotspot_name.getText().toString().trim();
            String pass = et_hotspot_password.getText().toString().trim();

            hotspothelper.startServiceTurnOffWifiHotspot(duration, name, pass);
            hotspothelper.saveTimeTurnOffWifiHotspot(time_val);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These listener callbacks are empty, so the screen re-reads hotspot state only in onCreate
     * and when apply is pressed.
     */
    @Override
    public void onWifiHotspotEnable() { }

    @Override
    public void onWifiHotspotDisable() { }

    @Override
    public void onWifiTetheringEnabled(boolean state) { }

    @Override
    public void onConnected(NetworkInfo networkInfo) { }

    @Override
    public void onNoConnect() { }

    /**
     * The banner ad is requested again on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (app_settings_activity == this) {
            app_settings_activity = null;
        }
    }

    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(HotspotSettingsActivity.this, ad_layout);
    }

    /**
     * After the default back handling, BackScreen sets the open-ad flag for the next screen and
     * finishes with no transition animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
