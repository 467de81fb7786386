// Stand-in for Google Mobile Ads' AdRequest; the ad stand-in never sends it anywhere.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
