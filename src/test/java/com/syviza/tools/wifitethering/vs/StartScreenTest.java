/*
 * Finds the app's launcher activity through the package manager instead of naming it, runs it
 * through Robolectric's full start-up, and checks that it is StartActivity running under
 * FireBaseInitializeApp. It then walks the window's visible views into one text dump, prints it to
 * standard output, and requires that the dump contain the app name. PrintVisible is the recursive
 * step that appends to the shared StringBuilder.
 */
package com.syviza.tools.wifitethering.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does and prints what its first screen shows; the README's start
 * command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Test
    public void launcherOpensHomeScreenUnderTheApplication() throws Exception {
        // The launch intent is the entry the manifest marks for the launcher, so moving that entry
        // to another activity fails the class assertion below.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // asSubclass makes the loaded class usable with buildActivity and throws
        // ClassCastException if the launcher entry is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and makes the window visible, so the decor view has
        // children to walk.
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals(StartActivity.class, screen.getClass());
        assertTrue(screen.getApplication() instanceof FireBaseInitializeApp);

        StringBuilder shown = new StringBuilder("Screen: " + launcher.getSimpleName() + "\n");
        // The header line is followed by one indented line for each shown view.
        PrintVisible(screen.getWindow().getDecorView(), shown);
        System.out.println(shown);
        assertTrue(shown.toString().contains(screen.getString(R.string.app_name)));
    }

    /**
     * Depth-first in child order. The visibility check returns before the recursion, so a hidden
     * view drops its whole subtree. A TextView with text prints its class and text; any other
     * clickable view with an id prints its class and the id's resource entry name.
     */
    private static void PrintVisible(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append("  [").append(view.getClass().getSimpleName()).append("] ")
                    .append(((TextView) view).getText()).append('\n');
        } else if (view.isClickable() && view.getId() != View.NO_ID) {
            shown.append("  [").append(view.getClass().getSimpleName()).append(" control] ")
                    .append(view.getResources().getResourceEntryName(view.getId())).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PrintVisible(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
