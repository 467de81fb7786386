// Stand-in for Google Mobile Ads' AdRequest; the ad stand-in never sends it anywhere.
package com.google.android.gms.ads;

public class AdRequest {
    // Same value as the real SDK; every stand-in load fails with it.
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
