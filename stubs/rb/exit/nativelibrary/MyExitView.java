// Stand-in for the exit-screen library's MyExitView. The real exit screen ends the app when the
// user leaves it; the stand-in does that at once.
package rb.exit.nativelibrary;

import android.app.Activity;

public class MyExitView {
    private static Activity activity;

    public static void init(Activity activity) {
        MyExitView.activity = activity;
    }

    public static void OpenExitScreen(boolean isPurchased, boolean isGooglePlayUser, String adUnitId) {
        activity.finishAffinity();
    }
}
