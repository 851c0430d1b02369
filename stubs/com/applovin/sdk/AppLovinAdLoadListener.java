/* Stand-in for the AppLovin SDK (ads are not rebuilt here): it never fills an ad. */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
