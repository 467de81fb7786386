/*
 * Picks a runtime permission set for the device's API level, requests it, reports whether it is
 * granted or whether a rationale applies, and offers a dialog that sends the user to the app's
 * system details screen. Every method is static and reads the shared static mActivity, which only
 * the constructor assigns, so an instance must be built with a live Activity before any call.
 * permissions(), HasPermission() and checkRequestPermissionRationale() branch on the same three
 * API ranges (33 and up, 31–32, below 31), so the arrays and the hard-coded checks have to be
 * edited together. Request results arrive in the Activity's permission-result callback under
 * request code 1.
 */
package com.syviza.tools.wifitethering.vs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionClass {

    /**
     * Static and overwritten by each new PermissionClass, so the most recently constructed
     * Activity is the one every method uses, and it stays referenced after that Activity finishes.
     */
    public static Activity mActivity;
    /**
     * Passed to requestPermissions so the Activity's result callback can tell this request apart
     * from others.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;
    /**
     * Set used below API 31 (S).
     */
    public static String[] bluetooth_permissions = {Manifest.permission.BLUETOOTH,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Set used on API 31 and 32; it includes POST_NOTIFICATIONS alongside BLUETOOTH_CONNECT.
     */
    public static String[] bluetooth_permissions_31 = {
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS};


    /**
     * Set used on API 33 (TIRAMISU) and above, where BLUETOOTH_SCAN takes the place of BLUETOOTH.
     */
    public static String[] bluetooth_permissions_33 = {
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS};

    /**
     * Returns the static array itself, so writing into the result alters the shared field.
     * Example: on API 32 the first test fails (32 < 33), the second passes (32 >= 31), and
     * bluetooth_permissions_31 is returned.
     */
    public static String[] permissions() {
        String[] p;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            p = bluetooth_permissions_33;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            p = bluetooth_permissions_31;
        } else {
            p = bluetooth_permissions;
        }
        return p;
    }

    public PermissionClass(Activity activity) {
        mActivity = activity;
    }

    /**
     * Any exception from the request is caught and only printed, so the caller gets no signal that
     * no prompt appeared.
     */
    public static void RequestPermissions() {
        try {
            ActivityCompat.requestPermissions(mActivity, permissions(),
                    REQUEST_CODE_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when every permission of the current level's set is granted, stopping at the
     * first denial.
     */
    public static boolean HasPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * True if any permission in the current level's set has a rationale pending, which Android
     * reports after a denial where the user did not choose to stop being asked; false covers both
     * never-asked and permanently denied permissions.
     */
    public static boolean checkRequestPermissionRationale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.BLUETOOTH_SCAN)
                    || ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.BLUETOOTH_CONNECT)
                    || ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    || ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    || ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.POST_NOTIFICATIONS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.BLUETOOTH)
                    || ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.BLUETOOTH_CONNECT)
                    || ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    || ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    || ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.POST_NOTIFICATIONS);
        } else {
            return ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.BLUETOOTH)
                    || ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    || ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    /**
     * Builds a Dialog over mActivity from the dialog_rate layout, replacing its header and message
     * with the permission-denied strings and relabelling both buttons. "Settings" opens this app's
     * details page in system settings, where denied permissions can be granted by hand; "Cancel"
     * only closes the dialog.
     */
    public static void openSettingDialog() {
        final Dialog conform_dialog = new Dialog(mActivity, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button btn_conform_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_conform_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);

        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        String header = mActivity.getResources().getString(R.string.lbl_permission_denied);
        String message = mActivity.getResources().getString(R.string.lbl_permission_denied_message);

        txt_header.setText(header);
        txt_message.setText(message);

        btn_conform_yes.setText("Settings");
        btn_conform_no.setText("Cancel");

        btn_conform_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Starts the settings screen as its own task rather than inside this app's
                    // task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The "package" scheme with this app's package name points the details screen
                    // at this app rather than at a general app list.
                    Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                    intent.setData(uri);
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });

        btn_conform_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }
}
