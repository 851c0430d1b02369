package com.zenlavex.statusdownloader.adapter;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

/**
 * Hidden and not-displayed both open the player, so a StartApp ad that loaded always ends in the
 * player.
 */
public class StartAppDisplayListener implements AdDisplayListener {

    public final StartAppLoadListener loadListener;

    public StartAppDisplayListener(StartAppLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void adHidden(Ad ad) {
        // Ad was hidden after being displayed
        loadListener.adapter.openVideoPlayer(loadListener.position);
    }

    @Override
    public void adDisplayed(Ad ad) {
        // Ad was displayed
    }

    @Override
    public void adClicked(Ad ad) {
        // Ad was clicked
    }

    @Override
    public void adNotDisplayed(Ad ad) {
        // Same as adHidden, open player
        loadListener.adapter.openVideoPlayer(loadListener.position);
    }
}
