// Stand-in for the ad SDK's ad request: an empty request that the stand-in AdView ignores.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
