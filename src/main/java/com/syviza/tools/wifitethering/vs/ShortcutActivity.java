/*
 * Shows a panel of quick toggles for Wi-Fi, Bluetooth, auto-rotation, GPS, airplane mode and
 * mobile data, plus a back button and a banner ad. Wi-Fi and Bluetooth change state directly on
 * older API levels and otherwise launch system screens whose return lands in onActivityResult
 * under codes 103 and 101, which refresh the icons from the adapters' actual state. GPS, airplane
 * and mobile only confirm through a shared dialog layout and then open the matching settings page.
 * The Wi-Fi icon is restored from the "wifi" preference at creation, while the GPS icon is
 * recomputed from the location provider on every resume.
 */
package com.syviza.tools.wifitethering.vs;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.syviza.tools.wifitethering.vs.appads.AdNetworkClass;
import com.syviza.tools.wifitethering.vs.util.CheckSystemSettings;

public class ShortcutActivity extends AppCompatActivity {

    TextView txt_blt;
    ImageView switch_gps, switch_airplane, switch_mobile, switch_bluetooth, switch_wifi, switch_rotation, img_back;
    SharedPreferences prefs;

    Animation objAnimation;

    WifiManager mWiFiManager;
    BluetoothAdapter mBluetoothAdapter;

    /**
     * Direction of the next rotation tap: true means the next tap turns auto-rotation on. It
     * starts true whatever the system's current setting is.
     */
    boolean isRotation = true;

    /**
     * isChecked carries the Bluetooth toggle between taps; isScreen and isWifi end up holding the
     * value returned by the preference commit() calls.
     */
    Boolean isScreen, isChecked = false, isWifi = false;

    LocationManager locationManager;
    boolean GpsStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shortcut);

        // Played on the back button just before leaving the screen.
        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        mWiFiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // May be null on a device without Bluetooth, which CheckBlueToothState reports with a
        // toast.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        txt_blt = findViewById(R.id.txt_blt);

        switch_gps = findViewById(R.id.switch_gps);
        switch_airplane = findViewById(R.id.switch_airplane);
        switch_mobile = findViewById(R.id.switch_mobile);
        switch_bluetooth = findViewById(R.id.switch_bluetooth);
        switch_wifi = findViewById(R.id.switch_wifi);
        switch_rotation = findViewById(R.id.switch_rotation);
        img_back = findViewById(R.id.img_back);

        // The Wi-Fi icon starts from the last value saved under "wifi", not from WifiManager, so
        // it can differ from the real state until a toggle or a return from the Wi-Fi panel
        // rewrites it.
        isWifi = prefs.getBoolean("wifi", false);
        if (isWifi) {
            switch_wifi.setBackgroundResource(R.drawable.img_on);
        } else {
            switch_wifi.setBackgroundResource(R.drawable.img_off);
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                onBackPressed();
            }
        });


        switch_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WiFiStateOnOff();
            }
        });

        // Opens a confirm dialog; only the done button leaves for the location source settings,
        // and the GPS icon is refreshed by CheckGpsStatus when this activity resumes.
        switch_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup root = findViewById(android.R.id.content);
                // Inflating against the content root with attachToRoot false gives the layout its
                // parameters without adding it to the screen; the builder then hosts it.
                View dialogView = LayoutInflater.from(ShortcutActivity.this).inflate(R.layout.settings_dialog, root, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(ShortcutActivity.this, R.style.TransparentBackground);

                TextView txtNote = dialogView.findViewById(R.id.txt_note);
                Button btn_cancel = dialogView.findViewById(R.id.btn_cancel);
                Button btn_done = dialogView.findViewById(R.id.btn_done);

                txtNote.setText("Are you sure want to redirect GPS settings option?");

                builder.setView(dialogView);

                final AlertDialog alertDialog = builder.create();

                btn_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent turnOnGPS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(turnOnGPS);
                        alertDialog.dismiss();
                    }
                });


                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });

        // Same confirm dialog as for GPS, here leading to the airplane mode settings page, which
        // the user changes there.
        switch_airplane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ViewGroup root = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(ShortcutActivity.this).inflate(R.layout.settings_dialog, root, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(ShortcutActivity.this, R.style.TransparentBackground);

                TextView txtNote = dialogView.findViewById(R.id.txt_note);
                Button btn_cancel = dialogView.findViewById(R.id.btn_cancel);
                Button btn_done = dialogView.findViewById(R.id.btn_done);

                txtNote.setText("Are you sure want to redirect Airplane settings option?");

                builder.setView(dialogView);

                final AlertDialog alertDialog = builder.create();

                btn_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent settingsIntent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                        startActivity(settingsIntent);
                        alertDialog.dismiss();

                    }
                });


                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });

        // Toggle driven by isChecked. First tap (isChecked false): if the adapter is off it is
        // switched on and isChecked becomes true; if it was already on it is switched off and
        // isChecked goes back to false. A tap with isChecked true always switches off. On API 33
        // and above the change goes through a system request, below that it is made directly, and
        // the label text is set at once, before any request completes. A device without an
        // adapter only gets CheckBlueToothState's toast.
        switch_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBluetoothAdapter == null) {
                    CheckBlueToothState();
                    return;
                }

                if (!isChecked) {

                    isChecked = true;

                    if (!mBluetoothAdapter.isEnabled()) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // The system shows a prompt; its outcome returns to onActivityResult
                            // with code 101, which refreshes the icon.
                            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 101);
                        } else {
                            mBluetoothAdapter.enable();
                        }
                        txt_blt.setText("On");
                    } else {
                        isChecked = false;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // The disable request is sent by its action string, and its reply also
                            // comes back under code 101.
                            startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_DISABLE"), 101);
                        } else {
                            mBluetoothAdapter.disable();
                        }
                        txt_blt.setText("Off");
                    }
                } else {
                    isChecked = false;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_DISABLE"), 101);
                    } else {
                        mBluetoothAdapter.disable();
                    }
                    txt_blt.setText("Off");
                }
            }
        });

        // Alternates between enabling and disabling system auto-rotation, saving the chosen state
        // under "Screen". Example: the first tap with isRotation true writes Screen=true, sets
        // ACCELEROMETER_ROTATION to 1, shows img_on and flips isRotation to false, so the next tap
        // writes 0. Without write-settings access the tap opens the screen that grants it instead.
        switch_rotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckSystemSettings.hasWriteSetting(ShortcutActivity.this)) {
                    CheckSystemSettings.checkWriteSetting(ShortcutActivity.this);
                    return;
                }
                if (isRotation) {
                    isScreen = prefs.edit().putBoolean("Screen", true).commit();
                    setAutoOrientationEnabled(ShortcutActivity.this, isRotation);
                    switch_rotation.setImageDrawable(getResources().getDrawable(R.drawable.img_on));
                    isRotation = false;
                } else {
                    isScreen = prefs.edit().putBoolean("Screen", false).commit();
                    setAutoOrientationEnabled(ShortcutActivity.this, isRotation);
                    switch_rotation.setImageDrawable(getResources().getDrawable(R.drawable.ic_off));
                    isRotation = true;
                }
            }
        });

        // Same confirm dialog, here opening the wireless settings screen.
        switch_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup root = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(ShortcutActivity.this).inflate(R.layout.settings_dialog, root, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(ShortcutActivity.this, R.style.TransparentBackground);

                TextView txtNote = dialogView.findViewById(R.id.txt_note);
                Button btn_cancel = dialogView.findViewById(R.id.btn_cancel);
                Button btn_done = dialogView.findViewById(R.id.btn_done);

                txtNote.setText("Are you sure want to redirect mobile settings option?");

                builder.setView(dialogView);
                final AlertDialog alertDialog = builder.create();

                btn_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent settingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(settingsIntent);
                        alertDialog.dismiss();
                    }
                });

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
    }

    /**
     * Reads whether the GPS provider is enabled and sets the icon to match; onResume calls it, so
     * the icon picks up changes made in the location settings opened above.
     */
    public void CheckGpsStatus() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (GpsStatus) {
            switch_gps.setImageDrawable(getResources().getDrawable(R.drawable.ic_on));
        } else {
            switch_gps.setImageDrawable(getResources().getDrawable(R.drawable.ic_off));
        }
    }


    /**
     * Writes 1 or 0 to ACCELEROMETER_ROTATION. Writing a system setting needs the app to hold
     * write-settings access, and putInt throws without it, so the rotation tap checks it first.
     */
    public static void setAutoOrientationEnabled(Context context, boolean enabled) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
                enabled ? 1 : 0);
    }

    /**
     * Below API 29 (Q) it flips Wi-Fi through WifiManager and saves the new state under "wifi" at
     * once. From 29 on it opens the system Wi-Fi panel, and the icon and preference change only
     * when the panel returns under code 103.
     */
    private void WiFiStateOnOff() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!mWiFiManager.isWifiEnabled()) {
                mWiFiManager.setWifiEnabled(true);
                switch_wifi.setBackgroundResource(R.drawable.ic_on);
                isWifi = true;
                isWifi = prefs.edit().putBoolean("wifi", true).commit();
            } else {
                mWiFiManager.setWifiEnabled(false);
                switch_wifi.setBackgroundResource(R.drawable.ic_off);
                isWifi = false;
                isWifi = prefs.edit().putBoolean("wifi", false).commit();
            }
        } else {
            startActivityForResult(new Intent(Settings.Panel.ACTION_WIFI), 103);
        }
    }

    /**
     * Routes on the request codes used above: 103 rereads Wi-Fi, 101 rereads Bluetooth. The result
     * code is not examined, so a cancelled prompt still refreshes from the actual state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 103) {
            CheckWiFiState();
        }

        if (requestCode == 101) {
            CheckBlueToothState();
        }
    }

    /**
     * Sets the Bluetooth icon from the adapter's live state, or shows a toast when the device has
     * no adapter.
     */
    private void CheckBlueToothState() {
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth not Supported", Toast.LENGTH_SHORT).show();
        } else if (!mBluetoothAdapter.isEnabled()) {
            switch_bluetooth.setImageDrawable(getResources().getDrawable(R.drawable.ic_off));
        } else if (mBluetoothAdapter.isEnabled()) {
            switch_bluetooth.setImageDrawable(getResources().getDrawable(R.drawable.ic_on));
        } else {
            if (mBluetoothAdapter.isDiscovering()) {
                isChecked = true;
                Toast.makeText(this, "Bluetooth is currently in device discovery process.", Toast.LENGTH_SHORT).show();
            } else {
                isChecked = false;
                Toast.makeText(this, "Bluetooth is Enabled.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Makes the icon and the "wifi" preference match the adapter after the panel closes, so the
     * next onCreate reads the real state.
     */
    private void CheckWiFiState() {
        if (mWiFiManager.isWifiEnabled()) {
            switch_wifi.setBackgroundResource(R.drawable.ic_on);
            isWifi = true;
            isWifi = prefs.edit().putBoolean("wifi", true).commit();
        } else {
            switch_wifi.setBackgroundResource(R.drawable.ic_off);
            isWifi = false;
            isWifi = prefs.edit().putBoolean("wifi", false).commit();
        }
    }


    /**
     * Runs on every return to this screen, so the banner is loaded again and the GPS icon is
     * rechecked each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
        CheckGpsStatus();
    }

    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(ShortcutActivity.this, ad_layout);
    }

    /**
     * After the default back handling, BackScreen sets EUGeneralHelper.is_show_open_ad and
     * finishes without a transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        // Zero for both animation resources removes the exit transition.
        overridePendingTransition(0, 0);
    }


}
