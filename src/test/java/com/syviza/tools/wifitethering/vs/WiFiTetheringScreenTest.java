/*
 * Opens the tethering screen directly and checks its two tiles. The tethering tile shows a
 * confirmation dialog: cancel keeps the user on the screen, and continue starts the system
 * TetherSettings activity in a new task. The guide tile opens the guide activity, and the back
 * image finishes the screen. Started activities are read from the shadow application's queue and
 * are not actually launched.
 */
package com.syviza.tools.wifitethering.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.syviza.tools.wifitethering.vs.activity.WiFiTetheringActivity;
import com.syviza.tools.wifitethering.vs.activity.WiFiTetheringGuidActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Wi-Fi tethering screen (vs.activity.WiFiTetheringActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class WiFiTetheringScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tetheringTileConfirmsBeforeOpeningSystemTetherSettings() {
        WiFiTetheringActivity screen = Robolectric.buildActivity(WiFiTetheringActivity.class).setup().get();

        // Cancel closes the dialog and stays here
        screen.findViewById(R.id.wifi_tethering).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("WiFi Tethering Settings",
                ((TextView) dialog.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
        dialog.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(dialog.isShowing());
        // Null shows that cancel started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Continue leaves for the system tether settings in a new task
        screen.findViewById(R.id.wifi_tethering).performClick();
        // The second click builds a new dialog, so the newest one is fetched again.
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Continue", ((TextView) dialog.findViewById(R.id.dialog_conform_btn_yes)).getText().toString());
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // An explicit component naming the settings app's tether page, not an action intent.
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.TetherSettings"),
                started.getComponent());
        // Masking checks only NEW_TASK, so other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertFalse(dialog.isShowing());
        // The screen stays open behind the settings page.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void guideTileOpensGuideAndBackFinishes() {
        WiFiTetheringActivity screen = Robolectric.buildActivity(WiFiTetheringActivity.class).setup().get();

        screen.findViewById(R.id.wifi_rl_guide).performClick();
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(WiFiTetheringGuidActivity.class.getName(), guide.getComponent().getClassName());
        // Building the guide from the recorded intent shows it can be created with that intent.
        Robolectric.buildActivity(WiFiTetheringGuidActivity.class, guide).setup();

        screen.findViewById(R.id.img_back).performClick();
        // isFinishing turns true once finish() has been called.
        assertTrue(screen.isFinishing());
    }
}
