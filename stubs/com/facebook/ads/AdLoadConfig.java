/* Stand-in for the Facebook Audience Network SDK (ads are not rebuilt here): it never fills an ad. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** What loadAd is given: the listener that hears the answer. */
public class AdLoadConfig {
    private final AdListener listener;

    private AdLoadConfig(AdListener listener) {
        this.listener = listener;
    }

    /** Answers later on the main looper, as the SDK does, with the no-fill error. */
    void answer(Ad ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(ad, AdError.NO_FILL);
            }
        });
    }

    public static class Builder {
        private AdListener listener;

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoadConfig build() {
            return new AdLoadConfig(listener);
        }
    }
}
