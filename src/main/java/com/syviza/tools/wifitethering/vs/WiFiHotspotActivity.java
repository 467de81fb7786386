/*
 * Drives a screen that switches a Wi-Fi hotspot on and off, shows its state, and opens the hotspot
 * settings and shortcut screens. A tap on the main control sets click to 1 and the settings row
 * sets it to 2. After the exact-alarm and runtime permission checks, NextProcessScreen branches on
 * click. For a toggle it needs write-settings access before checkAction starts or stops the
 * hotspot through AsyncTaskWifi. The on/off state lives in mAction, the static icon and label, and
 * a MySharedPreferences flag, all kept in step by hand, while receivers and AsyncTaskWifi
 * callbacks update the view and start or stop TrafficStatsService.
 */
package com.syviza.tools.wifitethering.vs;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.syviza.tools.wifitethering.vs.appads.AdNetworkClass;
import com.syviza.tools.wifitethering.vs.appads.MyInterstitialAdsManager;
import com.syviza.tools.wifitethering.vs.receivers.ConnectReceiver;
import com.syviza.tools.wifitethering.vs.receivers.WifiHotspotReceiver;
import com.syviza.tools.wifitethering.vs.service.TrafficStatsService;
import com.syviza.tools.wifitethering.vs.util.AppUtil;
import com.syviza.tools.wifitethering.vs.util.AsyncTaskWifi;
import com.syviza.tools.wifitethering.vs.util.CheckSystemSettings;
import com.syviza.tools.wifitethering.vs.util.HotspotHelper;

import java.lang.reflect.Method;

public class WiFiHotspotActivity extends AppCompatActivity implements WifiHotspotReceiver.OnWifiHotspotStateChangeListener,
		View.OnFocusChangeListener, AsyncTaskWifi.OnWifiTetheringListener, ConnectReceiver.OnConnectNetworkListener {

	AlarmManager mAlarmManager;
	/**
	 * mAction is the next toggle step: 0 means checkAction turns the hotspot on and 1 means off.
	 * click records which control began a permission flow (1 is the toggle, 2 the settings row),
	 * so NextProcessScreen can resume it after a dialog or a returned result.
	 */
	int mAction, click;


	private WifiManager.LocalOnlyHotspotReservation mReservation;

	LinearLayout ll_hotspot_settings, ll_shortcut;
	RelativeLayout start_rel_hotspot_on_off;
	/**
	 * Only CheckWifiHotspotState changes this, and only for two of the state codes; the other
	 * codes keep its earlier value.
	 */
	boolean is_hotspot_on_off = false;
	MySharedPreferences mPreferences;

	/**
	 * Static, so these hold the views of the most recently created instance of this screen.
	 */
	public static TextView txt_hotspot_on_off;

	public static ImageView img_hotspot_service;
	/**
	 * Passed to AsyncTaskWifi and TrafficStatsService; filled by setNameWifiDefault, or read from
	 * the live configuration when the hotspot is already up.
	 */
	String wifi_name;
	String wifi_password;

	HotspotHelper hotspothelper;
	ImageView img_back;
	Animation objAnimation;

	WifiHotspotReceiver wifiHotspotReceiver;
	IntentFilter intAPChange;

	ConnectReceiver connectReceiver;
	IntentFilter intConnectChange;
	/**
	 * Created anew on each onResume; onBackPressed shows its ad when present, otherwise it
	 * finishes at once.
	 */
	MyInterstitialAdsManager interstitialAdManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_hotspot);
		EUGeneralHelper.is_show_open_ad = true;
		objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
		mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mPreferences = new MySharedPreferences(this);
		img_back = findViewById(R.id.img_back);
		txt_hotspot_on_off = findViewById(R.id.start_txt_hotspot_on_off);
		img_hotspot_service = findViewById(R.id.start_img_hotspot_on_off);
		ll_hotspot_settings = findViewById(R.id.ll_hotspot_settings);
		ll_shortcut = findViewById(R.id.ll_shortcut);
		start_rel_hotspot_on_off = findViewById(R.id.start_rel_hotspot_on_off);

		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(objAnimation);
				onBackPressed();
			}
		});

		ll_hotspot_settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click = 2;
				if (PermissionClass.HasPermission()) {
					NextProcessScreen();
				} else {
					PermissionClass.RequestPermissions();
				}
			}
		});

		ll_shortcut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShortcutScreen();
			}
		});

		start_rel_hotspot_on_off.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click = 1;
				// From API 31 exact alarms need the user's approval, so the toggle first routes to
				// the alarm dialog; onActivityResult resumes the flow from there.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
					if (!mAlarmManager.canScheduleExactAlarms()) {
						ScheduleExactAlarmDialog();
					} else {
						if (PermissionClass.HasPermission()) {
							NextProcessScreen();
						} else {
							PermissionClass.RequestPermissions();
						}
					}
				} else {
					if (PermissionClass.HasPermission()) {
						NextProcessScreen();
					} else {
						PermissionClass.RequestPermissions();
					}
				}
			}
		});

		hotspothelper = HotspotHelper.getInstance();
		// mAction starts at 0 before the state read, so if the state code matches no case, the
		// first tap turns the hotspot on.
		mAction = 0;
		CheckWifiHotspotState(false);
		StartReceivers();
	}


	public void NextProcessScreen() {
		// Both branches need write-settings access; without it ModifySystemSettingDialog is shown,
		// and the flow restarts from onActivityResult. Any exception is printed and the tap is
		// dropped.
		if (click == 1) {
			try {
				// The saved preference flag, not mAction, picks the direction. When false, mAction
				// becomes 0 for a start, which also records the start time and zeroes logged
				// usage. When true, mAction becomes 1 for a stop.
				boolean isOn = MySharedPreferences.GetHotspotOnOffService(this);
				if (!isOn) {
					if (CheckSystemSettings.hasWriteSetting(this)) {
						mAction = 0;
						checkAction();
						CheckSystemSettings.hideSoftInput(this);
						final String current_time = AppConstants.GetCurrentTime();
						mPreferences.SetHotspotStartTime(current_time);
						mPreferences.SetLogUsage(0L);
					} else {
						ModifySystemSettingDialog();
					}
				} else { // for turn wifi hot spot off
					if (CheckSystemSettings.hasWriteSetting(this)) {
						mAction = 1;
						checkAction();
						CheckSystemSettings.hideSoftInput(this);
						mPreferences.SetLogUsage(0L);
					} else {
						ModifySystemSettingDialog();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			AppSettingsProcess();
		}
	}


	private void AppSettingsProcess() {
		if (CheckSystemSettings.hasWriteSetting(this)) {
			HotspotSettingsScreen();
		} else {
			ModifySystemSettingDialog();
		}
	}


	// this method use for check wifi hotspot state on off
	private void CheckWifiHotspotState(boolean isCancel) {
		try {
			// Every listed code first resets wifi_name and wifi_password to the defaults. Codes 12
			// and 13 then show the active state, which also tries to read the live name and
			// password, while 10, 11 and 14 show the inactive state. Only 11 and 12 change
			// is_hotspot_on_off.
			int state = hotspothelper.getState();
			// state codes as reported by HotspotHelper
			switch (state) {
				case 10:
					setNameWifiDefault();
					setStateWifiHotspotInActive(isCancel);
					break;
				case 11:
					setNameWifiDefault();
					setStateWifiHotspotInActive(isCancel);
					is_hotspot_on_off = false;
					break;
				case 12:
					setNameWifiDefault();
					setStateWifiHotspotActive(hotspothelper.getWifiManager());
					is_hotspot_on_off = true;
					break;
				case 13:
					setNameWifiDefault();
					setStateWifiHotspotActive(hotspothelper.getWifiManager());
					break;
				case 14:
					setNameWifiDefault();
					setStateWifiHotspotInActive(isCancel);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// turns the hotspot on or off depending on mAction
	private void checkAction() {
		// A null password gets a fixed default. A non-empty password made only of whitespace stops
		// the toggle with an error toast and changes neither the view nor the preferences; for
		// example, three spaces match ^\s*$ and return here.
		if (wifi_password == null) wifi_password = "1234567890";
		if (!wifi_password.isEmpty()) {
			boolean onlyWhitespace = wifi_password.matches("^\\s*$");
			if (onlyWhitespace) {
				EUGeneralClass.ShowErrorToast(this, "Whitespace not allow in password!");
				return;
			}
		}
		// After a start mAction becomes 1, so the next call stops; after a stop it becomes 0. The
		// icon, label and preference flag switch at once, before AsyncTaskWifi reports any result.
		switch (mAction) {
			case 0:
				StartOrStopHotspotWifi(true);
				img_hotspot_service.setImageResource(R.drawable.ic_service_on);
				txt_hotspot_on_off.setText(getResources().getString(R.string.lbl_hotspot_off));
				MySharedPreferences.SetHotspotOnOffService(WiFiHotspotActivity.this, true);
				mAction = 1;
				break;
			case 1:
				StartOrStopHotspotWifi(false);
				img_hotspot_service.setImageResource(R.drawable.ic_service_off);
				txt_hotspot_on_off.setText(getResources().getString(R.string.lbl_hotspot_on));
				MySharedPreferences.SetHotspotOnOffService(WiFiHotspotActivity.this, false);
				mAction = 0;
				break;
			default:
				break;
		}
	}

	private void setStateWifiHotspotInActive(boolean isCancel) {
		// Resets the toggle to "turn on", stops TrafficStatsService through
		// setWifiHotspotInActive, and stops the turn-off service when HotspotHelper reports its
		// alarm.
		mAction = 0;
		img_hotspot_service.setImageResource(R.drawable.ic_service_off);
		txt_hotspot_on_off.setText(getResources().getString(R.string.lbl_hotspot_on));
		MySharedPreferences.SetHotspotOnOffService(WiFiHotspotActivity.this, false);
		setWifiHotspotInActive(isCancel);
		if (hotspothelper.checkAlarmTurnOffWifiHotspot()) {
			hotspothelper.stopServiceTurnOffWifiHotspot();
		}
	}


	private void setWifiHotspotInActive(boolean isCancel) {
		img_hotspot_service.setImageResource(R.drawable.ic_service_off);
		txt_hotspot_on_off.setText(getResources().getString(R.string.lbl_hotspot_on));
		MySharedPreferences.SetHotspotOnOffService(WiFiHotspotActivity.this, false);
		stopService(new Intent(WiFiHotspotActivity.this, TrafficStatsService.class));
	}

	private void setStateWifiHotspotActive(WifiManager wifiManager) {
		mAction = 1;
		img_hotspot_service.setImageResource(R.drawable.ic_service_on);
		txt_hotspot_on_off.setText(getResources().getString(R.string.lbl_hotspot_off));
		MySharedPreferences.SetHotspotOnOffService(WiFiHotspotActivity.this, true);
		// setWifiHotspotActive runs before the live name and password are read, so a
		// TrafficStatsService started here receives the defaults just set by setNameWifiDefault.
		setWifiHotspotActive(false);
		setNameAndPassWifiHotspotEnable(wifiManager);
	}

	// reads the current hotspot name and password through reflection
	private void setNameAndPassWifiHotspotEnable(WifiManager wifiManager) {
		try {
			// getMethod throws rather than returning null, so a missing method, a failed invoke or
			// a null configuration all land in the catch, and wifi_name and wifi_password keep
			// their earlier values.
			Method wifiApConfigurationMethod = wifiManager.getClass().getMethod("getWifiApConfiguration");
			if (wifiApConfigurationMethod != null) {
				WifiConfiguration config = (WifiConfiguration) wifiApConfigurationMethod.invoke(wifiManager);
				wifi_name = config.SSID;
				wifi_password = config.preSharedKey;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// sets wifi name and wifi password to their defaults
	private void setNameWifiDefault() {
		AppUtil.Setting setting = AppUtil.getInstance().getSetting();
		boolean rememberWifi = setting.isRememberWifi();
		String buildDeviceName = Build.MODEL;
		// The default name is Build.MODEL with spaces removed, and the password is that name plus
		// "123"; for example, a model "AB 12" gives "AB12" and "AB12123".
		String wifiName = buildDeviceName.replaceAll(" ", "");
		String wifiPass = wifiName + "123";
		// With remember on, the stored values win. On API 25 or lower an empty name falls back to
		// "Wifi-" plus manufacturer and model, and an empty password stays empty. Above API 25
		// both fall back to the model-based defaults.
		if (rememberWifi) {
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
				wifiName = setting.getWifiName();
				wifiPass = setting.getWifiPass();

				if (wifiName == null || wifiName.isEmpty()) {
					wifiName = "Wifi-" + Build.MANUFACTURER + " " + Build.MODEL;
				}
				if (wifiPass == null || wifiPass.isEmpty()) {
					wifiPass = "";
				}
			} else {
				wifiName = setting.getWifiName();
				wifiPass = setting.getWifiPass();

				if (wifiName == null || wifiName.isEmpty()) {
					wifiName = buildDeviceName.replaceAll(" ", "");
				}
				if (wifiPass == null || wifiPass.isEmpty()) {
					wifiPass = buildDeviceName.replaceAll(" ", "") + "123";
				}
			}
		} else {
			// With remember off, below API 26 both become empty, so StartOrStopHotspotWifi later
			// uses the raw model name, spaces kept.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				wifiName = "";
				wifiPass = "";
			}
		}
		wifi_name = wifiName;
		wifi_password = wifiPass;
	}

	/**
	 * Reuses the dialog_rate layout with replaced texts. On Allow from API 23, it opens this
	 * package's write-settings screen when access is missing, or calls NextProcessScreen directly
	 * when access exists. Below API 23, Allow only dismisses. The dialog closes in every case,
	 * even when no activity handles the intent.
	 */
	public void ModifySystemSettingDialog() {
		final Dialog conform_dialog = new Dialog(WiFiHotspotActivity.this, R.style.TransparentBackground);
		conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		conform_dialog.setContentView(R.layout.dialog_rate);
		final Button btn_conform_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
		final Button btn_conform_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
		final TextView txt_dialog_conform_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
		final TextView txt_dialog_conform_msg = conform_dialog.findViewById(R.id.dialog_conform_txt_message);
		String HeaderDialogText = getResources().getString(R.string.lbl_allow_permission_header);
		String MessageDialogText = getResources().getString(R.string.lbl_allow_permission_desc);
		txt_dialog_conform_header.setText(HeaderDialogText);
		txt_dialog_conform_msg.setText(MessageDialogText);
		btn_conform_yes.setText("Allow");
		btn_conform_no.setText("Cancel");
		btn_conform_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (!Settings.System.canWrite(WiFiHotspotActivity.this)) {
							Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
							intent.setData(Uri.fromParts("package", getPackageName(), null));
							startActivityForResult(intent, EUGeneralHelper.MODIFY_SYSTEM_SETTINGS_REQUEST_CODE);
						} else {
							NextProcessScreen();
						}
					}
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				conform_dialog.dismiss();
			}
		});
		btn_conform_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				conform_dialog.dismiss();
			}
		});

		conform_dialog.show();
	}

	/**
	 * Same layout as the write-settings dialog; Allow opens this package's exact-alarm permission
	 * screen, and its return is handled in onActivityResult.
	 */
	public void ScheduleExactAlarmDialog() {
		final Dialog conform_dialog = new Dialog(WiFiHotspotActivity.this, R.style.TransparentBackground);
		conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		conform_dialog.setContentView(R.layout.dialog_rate);
		final Button btn_conform_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
		final Button btn_conform_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
		final TextView txt_dialog_conform_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
		final TextView txt_dialog_conform_msg = conform_dialog.findViewById(R.id.dialog_conform_txt_message);
		String HeaderDialogText = "Alarms & Reminders";
		String MessageDialogText = "In Android 14 or above SCHEDULE_EXACT_ALARM permission is required to initiate " +
				"exact alarms. So this function redirect you to device Alarm & Reminders screen on that allow permission" +
				" for using Alarm Service in application.\nDo you want to continue?";
		txt_dialog_conform_header.setText(HeaderDialogText);
		txt_dialog_conform_msg.setText(MessageDialogText);
		btn_conform_yes.setText("Allow");
		btn_conform_no.setText("Cancel");
		btn_conform_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
					intent.setData(Uri.fromParts("package", getPackageName(), null));
					startActivityForResult(intent, EUGeneralHelper.SCHEDULE_EXACT_ALARM_REQUEST_CODE);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				conform_dialog.dismiss();
			}
		});
		btn_conform_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				conform_dialog.dismiss();
			}
		});

		conform_dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes are ignored and the permission is checked again directly. If exact alarms
		// are still refused, nothing happens and the user must tap again.
		if (requestCode == EUGeneralHelper.SCHEDULE_EXACT_ALARM_REQUEST_CODE) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				if (mAlarmManager.canScheduleExactAlarms()) {
					if (PermissionClass.HasPermission()) {
						NextProcessScreen();
					} else {
						PermissionClass.RequestPermissions();
					}
				}
			}
		}
		// After return from the modify-settings screen this resumes the control that started the
		// flow.
		if (requestCode == EUGeneralHelper.MODIFY_SYSTEM_SETTINGS_REQUEST_CODE) {
			if (Settings.System.canWrite(this)) {
				NextProcessScreen();
			} else {
				Toast.makeText(this, "Please enable Modify System Settings permission!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onWifiTetheringError() {
	}

	@Override
	public void onWifiTetheringEnabled(boolean isEnabled) {
		// A failed enable reports false here and returns the view to its inactive state.
		if (isEnabled) {
			setWifiHotspotActive(false);
		} else {
			setWifiHotspotInActive(true);
		}
	}

	@Override
	public void onWifiHotspotEnable() {
		// Only enabling is handled from the receiver; disabling does nothing here, so the inactive
		// view comes from AsyncTaskWifi or from the next onCreate.
		setWifiHotspotActive(false);
	}

	@Override
	public void onWifiHotspotDisable() {
	}

	private void setWifiHotspotActive(boolean cancel) {
		try {
			img_hotspot_service.setImageResource(R.drawable.ic_service_on);
			txt_hotspot_on_off.setText(getResources().getString(R.string.lbl_hotspot_off));
			MySharedPreferences.SetHotspotOnOffService(WiFiHotspotActivity.this, true);
			// The static running check stops a second foreground start; the service gets the name
			// and password current at this moment.
			boolean isServiceRunning = TrafficStatsService.IsTrafficServiceRunning();
			if (!isServiceRunning) {
				Intent serviceIntent = new Intent(this, TrafficStatsService.class);
				serviceIntent.putExtra("wifi_name", wifi_name);
				serviceIntent.putExtra("wifi_pass", wifi_password);
				ContextCompat.startForegroundService(this, serviceIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void StartOrStopHotspotWifi(boolean isEnable) {
		// wifi_name must be non-null here; an empty name becomes Build.MODEL with its spaces kept.
		if (wifi_name.isEmpty()) {
			wifi_name = Build.MODEL;
		}
		new AsyncTaskWifi(WiFiHotspotActivity.this).setEnable(isEnable, wifi_name, wifi_password);
		// With remember on, the name and password are saved on stop as well as on start, before
		// AsyncTaskWifi reports any result.
		AppUtil.Setting setting = AppUtil.getInstance().getSetting();
		boolean rememberWifi = setting.isRememberWifi();
		if (rememberWifi) {
			setting.saveWifi(wifi_name, wifi_password);
		}
	}

	/**
	 * Builds the receivers and filters, sets this screen as listener and registers both receivers
	 * until onDestroy; the filters are made once and kept across calls.
	 */
	public void StartReceivers() {
		if (intAPChange == null)
			intAPChange = new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED");
		if (intConnectChange == null)
			intConnectChange = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		wifiHotspotReceiver = new WifiHotspotReceiver();
		wifiHotspotReceiver.setOnWifiHotspotStateChangeListener(WiFiHotspotActivity.this);
		connectReceiver = new ConnectReceiver();
		connectReceiver.setOnConnectNetworkListener(WiFiHotspotActivity.this);
		// From API 33 a receiver must state its export status; these are system broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(wifiHotspotReceiver, intAPChange, RECEIVER_EXPORTED);
			registerReceiver(connectReceiver, intConnectChange, RECEIVER_EXPORTED);
		} else {
			registerReceiver(wifiHotspotReceiver, intAPChange);
			registerReceiver(connectReceiver, intConnectChange);
		}
	}

	@Override
	protected void onDestroy() {
		// Assumes StartReceivers ran in onCreate; both receivers are removed before the base class
		// tears down.
		unregisterReceiver(wifiHotspotReceiver);
		unregisterReceiver(connectReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the banner is requested again and a fresh interstitial manager
		// replaces the earlier one.
		AdMobConsent();
	}

	private void AdMobConsent() {
		LoadBannerRectangleAd();
		LoadInterstitialAd();
	}

	private void LoadBannerRectangleAd() {
		RelativeLayout ad_layout = findViewById(R.id.ad_layout);
		AdNetworkClass.ShowBannerRectangleAd(this, ad_layout);
	}

	private void LoadInterstitialAd() {
		// Both outcomes finish the screen through BackScreen, so the ad only delays leaving.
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
		// With a manager present, the ad callbacks call BackScreen; without one, BackScreen runs
		// here. In both cases the base back handling and the no-animation transition follow.
		if (interstitialAdManager != null) {
			interstitialAdManager.ShowInterstitialAd(this);
		} else BackScreen();
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	private void BackScreen() {
		// Sets the shared ad flag before finishing, and drops the exit animation with a zero
		// transition.
		EUGeneralHelper.is_show_open_ad = true;
		finish();
		overridePendingTransition(0, 0);
	}


	private void HotspotSettingsScreen() {
		Intent intent = new Intent(this, HotspotSettingsActivity.class);
		startActivity(intent);
	}

	private void ShortcutScreen() {
		Intent intent = new Intent(this, ShortcutActivity.class);
		startActivity(intent);
	}


	/**
	 * Connectivity and focus callbacks are received but change nothing on this screen.
	 */
	@Override
	public void onConnected(NetworkInfo info) {
	}

	@Override
	public void onNoConnect() {
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
}
