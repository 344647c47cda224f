// Stand-in for the Google Mobile Ads SDK (an ad service: not rebuilt here): told when the SDK has started.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
