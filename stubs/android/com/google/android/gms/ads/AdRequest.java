/* Stand-in for the ad service's com.google.android.gms.ads.AdRequest (not rebuilt here). */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
