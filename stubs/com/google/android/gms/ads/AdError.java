// Stand-in for Google Mobile Ads' AdError; the callers only receive it.
package com.google.android.gms.ads;

public class AdError {
}
