/*
 * Robolectric tests for the Bluetooth tethering screen and the Bluetooth steps screens. setUp
 * grants BLUETOOTH_CONNECT and turns the shadow adapter off, so each test starts with a disabled
 * adapter and the permission held. The toggle test follows each request the screen starts for
 * result, switches the shadow adapter as the system would, and delivers the result back to check
 * the icon. The guide test checks that the steps screen opens, and that each steps class is
 * declared in the manifest and closes on back.
 */
package com.syviza.tools.wifitethering.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.syviza.tools.wifitethering.vs.activity.BluetoothTetheringActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The Bluetooth tethering screen (vs.activity.BluetoothTetheringActivity) and both
 * Bluetooth steps screens.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTetheringScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        // Granted before any screen is built, so the screen's Bluetooth calls have the permission
        // they need.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
    }

    @Test
    public void bluetoothToggleRequestsEnableThenDisableAndReturnShowsAdapter() {
        BluetoothTetheringActivity screen = Robolectric.buildActivity(BluetoothTetheringActivity.class).setup().get();
        ImageView toggle = screen.findViewById(R.id.img_bluetoothC);

        toggle.performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertEquals(101, request.requestCode);
        // The adapter is switched before the result arrives, as the system would do; the icon is
        // then expected to follow the adapter.
        shadowOf(adapter).setEnabled(true);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(R.drawable.img_on, ResId(toggle.getBackground()));

        toggle.performClick();
        request = shadowOf(screen).getNextStartedActivityForResult();
        // A literal action string; request code 102 for disable pairs with 101 for enable.
        assertEquals("android.bluetooth.adapter.action.REQUEST_DISABLE", request.intent.getAction());
        assertEquals(102, request.requestCode);
        shadowOf(adapter).setEnabled(false);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(R.drawable.img_off, ResId(toggle.getBackground()));
    }

    @Test
    public void guideOpensStepsScreenAndBothStepsScreensAreDeclaredAndOpen() throws Exception {
        BluetoothTetheringActivity screen = Robolectric.buildActivity(BluetoothTetheringActivity.class).setup().get();
        screen.findViewById(R.id.bluetooth_rl_guide).performClick();
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(com.syviza.tools.wifitethering.vs.activity.BluetoothStepsActivity.class.getName(),
                guide.getComponent().getClassName());

        // The qualified entry is the vs.activity steps screen; the unqualified name resolves to
        // this package's own BluetoothStepsActivity.
        Class<?>[] steps = {com.syviza.tools.wifitethering.vs.activity.BluetoothStepsActivity.class,
                BluetoothStepsActivity.class};
        for (Class<?> step : steps) {
            ComponentName name = new ComponentName(app, step);
            // getActivityInfo throws NameNotFoundException for a class missing from the manifest,
            // which fails the test; its return value is not needed.
            app.getPackageManager().getActivityInfo(name, 0);
            // Built with an explicit component intent, as if the screen had been launched by name.
            Activity shown = Robolectric.buildActivity(step.asSubclass(Activity.class), new Intent().setComponent(name))
                    .setup().get();
            shown.findViewById(R.id.img_back).performClick();
            assertTrue(shown.isFinishing());
        }
    }

    private static int ResId(Drawable drawable) {
        // Maps a drawable back to the resource it was created from, so icons compare by resource
        // id.
        return shadowOf(drawable).getCreatedFromResId();
    }
}
