/* Stand-in for the Facebook Audience Network SDK (ads are not rebuilt here): it never fills an ad. */
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
