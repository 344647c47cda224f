// Stand-in for the Google Mobile Ads SDK (an ad service: not rebuilt here): why an ad did not load. The
// stand-in's ads always load, so nothing makes one.
package com.google.android.gms.ads;

public class LoadAdError {
}
