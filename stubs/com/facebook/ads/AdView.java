/* Stand-in for the Facebook Audience Network SDK (ads are not rebuilt here): it never fills an ad. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A plain banner view. */
public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdLoadConfig.Builder buildLoadAdConfig() {
        return new AdLoadConfig.Builder();
    }

    public void loadAd(AdLoadConfig config) {
        config.answer(this);
    }
}
