/* Stand-in for the AppLovin SDK (ads are not rebuilt here): it never fills an ad. */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;

/** A plain banner view; a load answers later with the failure callback of the listener set by then. */
public class AppLovinAdView extends View {
    private AppLovinAdLoadListener adLoadListener;

    public AppLovinAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        adLoadListener = listener;
    }

    public void loadNextAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adLoadListener != null) {
                adLoadListener.failedToReceiveAd(AppLovinAdService.NO_FILL);
            }
        });
    }
}
