/* Stand-in for the Facebook Audience Network SDK (ads are not rebuilt here): it never fills an ad. */
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends UnfilledAd {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }
}
