// Stand-in for Google UMP's UserMessagingPlatform.
package com.google.android.ump;

import android.content.Context;

public class UserMessagingPlatform {

    /**
     * Each call returns a new object here, while UMP itself returns one shared instance.
     */
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }
}
