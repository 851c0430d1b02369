/* Stand-in for the Facebook Audience Network SDK (ads are not rebuilt here): it never fills an ad. */
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends UnfilledAd {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    /** Releases the ad; an unfilled ad holds nothing. */
    public void destroy() {
    }
}
