// Stand-in for the ad SDK's full-screen ad: it serves no ads, so its listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /**
     * The id is dropped, whereas the ad SDK's class keeps it and refuses to load without one.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /** Loads nothing: there is never an ad to show. */
    public void loadAd(AdRequest request) {
    }
}
