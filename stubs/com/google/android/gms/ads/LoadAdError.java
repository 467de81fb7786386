// Stand-in for Google Mobile Ads' LoadAdError, the error every stand-in ad load answers with.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
