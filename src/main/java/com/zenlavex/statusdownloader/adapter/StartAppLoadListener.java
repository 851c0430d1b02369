/*
 * Loads a StartApp interstitial for one list row and reacts to the result. Once the ad arrives, it
 * shows the ad with a display listener built from this object. If loading fails, it opens the
 * adapter's video player at the row's position directly.
 */
package com.zenlavex.statusdownloader.adapter;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppLoadListener implements AdEventListener {

    public final StartAppAd ad;
    public final int position;
    public final VideoListAdapter adapter;

    public StartAppLoadListener(VideoListAdapter adapter, StartAppAd ad, int position) {
        this.adapter = adapter;
        this.ad = ad;
        this.position = position;
    }

    @Override
    public void onReceiveAd(Ad ad) {
        this.ad.showAd(new StartAppDisplayListener(this));
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        adapter.openVideoPlayer(position);
    }
}
