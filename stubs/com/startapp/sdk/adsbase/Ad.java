/* Stand-in for the StartApp SDK (ads are not rebuilt here): it never fills an ad. */
package com.startapp.sdk.adsbase;

public class Ad {
}
