// Stand-in written for this project: replaces the ads SDK (com.google.android.gms.ads), which is
// not served here. An ad request carries nothing, as no ad network is reached.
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
