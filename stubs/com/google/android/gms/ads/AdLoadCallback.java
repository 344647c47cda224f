// Stand-in for the Google Mobile Ads SDK (an ad service: not rebuilt here): what a load reports. The stand-in's
// loads always succeed, answering later on the main looper, never inside the load call.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
