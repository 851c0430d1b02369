/* Stand-in for the AppLovin SDK (ads are not rebuilt here): it never fills an ad. */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
