/* Stand-in for the Facebook Audience Network SDK (ads are not rebuilt here): it never fills an ad. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends UnfilledAd {
    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
