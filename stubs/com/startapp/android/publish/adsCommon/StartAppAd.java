package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * A plain stand-in for the ad service's interstitial, which can't be had here: showAd does
 * nothing.
 */
public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public void showAd() {
    }
}
